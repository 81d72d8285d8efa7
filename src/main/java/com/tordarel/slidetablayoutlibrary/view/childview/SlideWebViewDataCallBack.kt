/*
 * Adapts a SlideWebView to the DataCallBack interface by posting each request as a task that
 * receives this instance. callBack and goBack post through a main-looper Handler, while getUrl
 * posts through the web view. Both maps start empty.
 */
package com.tordarel.slidetablayoutlibrary.view.childview

import android.os.Handler
import android.os.Looper
import com.tordarel.slidetablayoutlibrary.interfaces.CallBack
import com.tordarel.slidetablayoutlibrary.interfaces.DataCallBack
import java.util.Hashtable

class SlideWebViewDataCallBack(val slideWebView: SlideWebView) : DataCallBack {

    override var jsMethodMap: Hashtable<Int, String>

    override var stashMethodRespMap: Hashtable<String, String>

    init {
        jsMethodMap = Hashtable()
        stashMethodRespMap = Hashtable()
    }

    override fun callBack(id: Int, methodName: String, response: String) {
        // The task runs later on the main thread, after this method returns.
        Handler(Looper.getMainLooper()).post(CallBackTask(this, methodName, id, response))
    }

    override fun getUrl(callBack: CallBack) {
        try {
            // If webView is null, nothing is posted and callBack is never called back.
            slideWebView.webView?.post(GetUrlTask(this, callBack))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun goBack() {
        Handler(Looper.getMainLooper()).post(GoBackTask(this))
    }

    /**
     * Always null, so this callback reports no parent.
     */
    override val parentCallBack: DataCallBack?
        get() = null
}
