/*
 * Escapes the response for a single-quoted JavaScript string and passes it, with the id and method
 * name, to the page's EmpCallback. A closePage result instead sends "closeWeb" to the host.
 */
package com.tordarel.slidetablayoutlibrary.view.childview

/**
 * 在主线程把js调用的结果回传给页面；closePage 收起H5页面
 */
class CallBackTask(
    private val dataCallBack: SlideWebViewDataCallBack,
    private val methodName: String,
    private val id: Int,
    private val response: String
) : Runnable {
    override fun run() {
        val slideWebView = dataCallBack.slideWebView
        if (methodName == "closePage") {
            slideWebView.callBack.callback("closeWeb")
            return
        }
        // Backslashes are escaped first so the backslashes added for quotes and newlines are not
        // doubled. For example, it's becomes it\'s.
        val safeResponse = response.replace("\\", "\\\\").replace("'", "\\'")
            .replace("\n", "\\n").replace("\r", "\\r")
        slideWebView.webView?.evaluateJavascript("EmpCallback('$id','$methodName','$safeResponse')", null)
    }
}
