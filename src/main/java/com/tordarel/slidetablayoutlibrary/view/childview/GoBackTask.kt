/*
 * Goes back in the web view's history when possible. With no web view or no history, it sends
 * "closeWeb" to the host callback.
 */
package com.tordarel.slidetablayoutlibrary.view.childview

/**
 * 页面可后退时后退，否则收起H5页面
 */
class GoBackTask(private val dataCallBack: SlideWebViewDataCallBack) : Runnable {
    override fun run() {
        val slideWebView = dataCallBack.slideWebView
        if (slideWebView.webView?.canGoBack() == true) {
            slideWebView.webView?.goBack()
        } else {
            slideWebView.callBack.callback("closeWeb")
        }
    }
}
