/*
 * Gives the callback the web view's current URL, or an empty string when there is no web view or
 * no URL.
 */
package com.tordarel.slidetablayoutlibrary.view.childview

import com.tordarel.slidetablayoutlibrary.interfaces.CallBack

/**
 * 在页面线程取当前地址
 */
class GetUrlTask(private val dataCallBack: SlideWebViewDataCallBack, private val callBack: CallBack) : Runnable {
    override fun run() {
        callBack.onSuccess(dataCallBack.slideWebView.webView?.url ?: "")
    }
}
