/*
 * A LinearLayout that inflates a WebView with JavaScript, DOM and database storage, and file
 * access turned on. Caching is turned off, and the plugin identity is appended to the user agent.
 * Page calls into native code go through the JavaScript object Emp, backed by a
 * SlideWebViewDataCallBack over this view. loadUrl keeps the last address, so refresh can reload
 * the page, or load that address when nothing has loaded yet.
 */
package com.tordarel.slidetablayoutlibrary.view.childview

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout

import com.tordarel.slidetablayoutlibrary.R
import com.tordarel.slidetablayoutlibrary.interfaces.BowClientInfo
import com.tordarel.slidetablayoutlibrary.interfaces.EmpInterface
import com.tordarel.slidetablayoutlibrary.utils.DataCheckUtil
import com.tordarel.slidetablayoutlibrary.utils.DevUtils

/**
 * 插件左滑后展示的全屏H5页面
 */
class SlideWebView(context: Context, val bowClientInfo: BowClientInfo, val callBack: WebCallBack) :
    LinearLayout(context) {

    interface WebCallBack {
        fun callback(method: String)
    }

    var webView: WebView? = null
    /**
     * Last address given to loadUrl, stored even when it is empty, and used by refresh.
     */
    private var url = ""

    init {
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initWebView() {
        val inflate = inflate(context, R.layout.layout_webview_content, this)
        webView = inflate.findViewById(R.id.webview)
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.useWideViewPort = true
        webView?.settings?.loadWithOverviewMode = true
        webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        webView?.settings?.allowFileAccess = true
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.databaseEnabled = true
        webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
        webView?.settings?.defaultTextEncodingName = "utf-8"
        webView?.settings?.userAgentString += " " + DevUtils.getInstance().getPluginIdentity(context)
        webView?.webViewClient = SlideWebViewClient()
        // Each SlideWebView built replaces the callback held by DataCheckUtil, so the holder
        // refers to the newest one.
        val dataCallBack = SlideWebViewDataCallBack(this)
        // 由本页打开的SlideWebActivity以它为父callback
        DataCheckUtil.instance.yzcsDataCallBack = dataCallBack
        webView?.addJavascriptInterface(EmpInterface(context, "native", dataCallBack), "Emp")
    }

    fun loadUrl(url: String) {
        this.url = url
        if (!TextUtils.isEmpty(url)) {
            webView?.loadUrl(url)
        }
    }

    /**
     * 每次展开时刷新页面
     */
    fun refresh() {
        // A missing URL means no page has loaded yet, so the saved address is loaded instead of
        // reloading. This does nothing when that address is empty.
        if (TextUtils.isEmpty(webView?.url)) {
            loadUrl(url)
        } else {
            webView?.reload()
        }
    }
}
