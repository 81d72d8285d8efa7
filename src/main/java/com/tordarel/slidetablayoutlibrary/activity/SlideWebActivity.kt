/*
 * Hosts a web page in a WebView with a status-bar placeholder and a configurable title bar, and
 * links the page to native code through a JavaScript interface named "Emp". onCreate finds the
 * views, pushes this activity onto the shared DataCheckUtil activity list and calls initWebView.
 * initWebView sets up the WebView, builds the DataCallBack that the bridge reports to and picks
 * the start URL from the intent. Bridge calls are posted to the main thread, where they restyle
 * the bars, close the page or are answered through the page's EmpCallback function. On destroy the
 * activity removes itself from the list and hands its stashed responses and parent link to the
 * activity opened after it.
 */
package com.tordarel.slidetablayoutlibrary.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.tordarel.slidetablayoutlibrary.R
import com.tordarel.slidetablayoutlibrary.dialog.NoticeDialog
import com.tordarel.slidetablayoutlibrary.dialog.PoppubDialog
import com.tordarel.slidetablayoutlibrary.interfaces.CallBack
import com.tordarel.slidetablayoutlibrary.interfaces.DataCallBack
import com.tordarel.slidetablayoutlibrary.interfaces.EmpInterface
import com.tordarel.slidetablayoutlibrary.model.responsemodel.NavigationBarInfo
import com.tordarel.slidetablayoutlibrary.pms.PermissionUtils
import com.tordarel.slidetablayoutlibrary.utils.AndroidBug5497Workaround
import com.tordarel.slidetablayoutlibrary.utils.DataCheckUtil
import com.tordarel.slidetablayoutlibrary.utils.DevUtils
import com.tordarel.slidetablayoutlibrary.utils.LoginUtil
import com.tordarel.slidetablayoutlibrary.utils.MapToObj
import com.tordarel.slidetablayoutlibrary.utils.ScreenUtil
import com.tordarel.slidetablayoutlibrary.utils.SlideTabLayoutManager
import com.tordarel.slidetablayoutlibrary.utils.ToastUtils
import com.tordarel.slidetablayoutlibrary.view.BottomSlideView
import com.tordarel.slidetablayoutlibrary.view.toolsview.RadiusCardView

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.Hashtable
import java.util.Locale
import java.util.UUID

open class SlideWebActivity : Activity() {

    /**
     * Callback the "Emp" bridge reports to. It is created in initWebView and stays null until
     * then, and activities added to the shared list later read it as their parent.
     */
    var empCallback: DataCallBack? = null
    /**
     * Callback of the activity that was last in the shared list when this one was created, or
     * DataCheckUtil's yzcsDataCallBack when the list was empty. The bridge sees it as
     * parentCallBack.
     */
    var lastEmpCallBack: DataCallBack? = null

    var webView: WebView? = null

    var webSpace: View? = null
    var viewBar: View? = null
    var spaceView: View? = null
    var webTitleRl: RelativeLayout? = null
    private var cardView: RadiusCardView? = null
    var btnReturn: ImageView? = null
    var btnClose: ImageView? = null
    var webTitle: TextView? = null
    var webFunction: ImageView? = null

    /**
     * Pending file chooser answer from the page. Only one is kept, and onActivityResult answers
     * and clears it.
     */
    internal var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    private var noticeDialog: NoticeDialog? = null
    /**
     * The "file:" URI string of the photo the camera intent was told to write to. gotoChooseFile
     * sets it, and it is used when the picker returns no content URI.
     */
    private var mCameraPhotoPath: String? = null
    /**
     * Set when the user closes the page with the close button, the space view, or going back past
     * the first history entry. activiyFinishLogic then also sends close-page data.
     */
    private var isActiveClose = false

    /**
     * Created on the first showPop call and reused after that.
     */
    private var mPopubWindow: PoppubDialog? = null

    private var mPopupTotal = 0

    private var mDialogTotal = 0

    /**
     * Request code that ties the chooser started for onShowFileChooser to its branch in
     * onActivityResult.
     */
    internal val REQUEST_CODE_LOLIPOP = 1

    /**
     * Scheme and host of the last http(s) URL routed through shouldOverrideUrlLoading. It is sent
     * as the Referer for the one host prefix handled specially there.
     */
    private var lastUrlDomain = ""


    /**
     * The translucent status bar lets content draw under the status bar, so viewBar serves as the
     * placeholder whose height setUpStatusBarColor changes.
     */
    @SuppressLint("JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setContentView(R.layout.layout_webview_activity)
        webView = findViewById(R.id.webview)
        webSpace = findViewById(R.id.space_view)
        cardView = findViewById(R.id.card_view)
        webTitleRl = findViewById(R.id.web_title_bar)
        btnReturn = findViewById(R.id.btn_return)
        btnClose = findViewById(R.id.btn_closePage)
        webTitle = findViewById(R.id.text_title)
        webFunction = findViewById(R.id.btn_function)
        viewBar = findViewById(R.id.view_title_holder)
        spaceView = findViewById(R.id.space_view)
        btnReturn?.setOnClickListener {
            goBack()
        }
        btnClose?.setOnClickListener {
            isActiveClose = true
            finish()
        }
        spaceView?.setOnClickListener {
            isActiveClose = true
            finish()
        }
        (webView?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        // The shared list is read before this activity is added, so its last entry is the page
        // opened beneath this one.
        val list = DataCheckUtil.instance.activitys
        if (list.size > 0) {
            lastEmpCallBack = list[list.lastIndex].empCallback
        } else {
            lastEmpCallBack = DataCheckUtil.instance.yzcsDataCallBack
        }
        // Added only after the parent was read, so this activity never becomes its own parent.
        list.add(this@SlideWebActivity)
        // Must run after the views are found, because initWebView configures webView and the bar
        // views and creates empCallback.
        initWebView()

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        AndroidBug5497Workaround.assistActivity(this@SlideWebActivity)
    }

    /**
     * Configures WebView settings and clients, builds the bridge callback, registers it as "Emp"
     * and loads the first URL. Subclasses may override this, but onCreate relies on it to create
     * empCallback.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    open fun initWebView() {
        webView?.overScrollMode = View.OVER_SCROLL_NEVER
        webView?.settings?.setJavaScriptEnabled(true)
        webView?.settings?.setUseWideViewPort(true)
        webView?.settings?.setLoadWithOverviewMode(true)
        webView?.settings?.setPluginState(WebSettings.PluginState.ON)
        webView?.settings?.setSupportZoom(true)
        webView?.settings?.setBuiltInZoomControls(true)
        webView?.settings?.setDisplayZoomControls(false)
        webView?.settings?.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView?.settings?.setAllowFileAccess(true)
        webView?.settings?.setDomStorageEnabled(true)
        webView?.settings?.setDatabaseEnabled(true)
        webView?.settings?.setAppCacheEnabled(true)
        webView?.settings?.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webView?.settings?.setJavaScriptCanOpenWindowsAutomatically(true)
        webView?.settings?.setLoadsImagesAutomatically(true)
        webView?.settings?.setDefaultTextEncodingName("utf-8")
        webView?.settings?.setMediaPlaybackRequiresUserGesture(false)
        webView?.settings?.setGeolocationEnabled(true)

        // Mixed http content inside https pages is allowed only outside the PRO environment mode,
        // and only on API 21 or higher, where mixedContentMode exists.
        if (DevUtils.getInstance().mode != BottomSlideView.EnvironmentMode.PRO
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        ) { //5.0
            webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        initWebChromeClient()
        webView?.webViewClient = object : WebViewClient() {
            @SuppressLint("WebViewApiAvailability")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // For http(s) links, the special host prefix is reloaded with a Referer header.
                // Other links update lastUrlDomain and load in this view when hitTestResult is
                // null; otherwise the default handling applies and the WebView loads them itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning true after view.loadUrl keeps the WebView from loading the same
                    // URL again without the header.
                    if (url.startsWith("https://wx.tenpay.com")) {
                        val additionalHttpHeaders = HashMap<String, String>()
                        // 需要添加http请求头,需要一个网址来做referer 信息
                        additionalHttpHeaders["Referer"] = lastUrlDomain
                        view.loadUrl(url, additionalHttpHeaders)
                        return true
                    }
                    lastUrlDomain = getDomain(url)
                    val hr = view.hitTestResult
                    if (!TextUtils.isEmpty(url) && hr == null) {
                        view.loadUrl(url)
                        return true
                    }
                } else {
                    // For non-http schemes: with these two schemes, a missing target package sends
                    // the user to a store page instead. Any other scheme goes to the system as
                    // ACTION_VIEW, and a missing handler is ignored. Always returns true, so the
                    // WebView never tries to load these itself.
                    if (url.startsWith("bdapp:") && !isPkgInstalled("com.baidu.BaiduMap")) {
                        launchAppDetail("com.baidu.BaiduMap")
                        return true
                    }
                    if (url.startsWith("psbc:") && !isPkgInstalled("com.yitong.mbank.psbc")) {
                        launchAppDetail("com.yitong.mbank.psbc")
                        return true
                    }
                    try {
                        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(viewIntent)
                    } catch (e: ActivityNotFoundException) {
                        e.message
                    }
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webView?.requestFocus()
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?, errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                val code = errorResponse?.statusCode
                if (null != code) {
                    // Only a 500 status on the main document swaps in the bundled failure page.
                    // Other status codes and subresource responses are left to the page.
                    if (500 == code && request?.isForMainFrame == true) {
                        // about:blank loads first so the failed document is cleared before the
                        // local failure page appears.
                        view?.loadUrl("about:blank")
                        view?.loadUrl("file:///android_asset/html/failure.html")
                    }
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?, error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Any network-level error on the main frame shows the same failure page. Errors on
                // images or scripts are ignored.
                if ((request?.isForMainFrame == true)) {
                    view?.loadUrl("about:blank")
                    view?.loadUrl("file:///android_asset/html/failure.html")
                }
            }
        }

        webView?.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                url: String, userAgent: String?, contentDisposition: String?,
                mimetype: String?, contentLength: Long
            ) {
                // Lower-casing is used only for the scheme check; the intent gets the original
                // URL. Downloads that don't start with http are dropped.
                val downloadUrl = url.lowercase(Locale.getDefault())
                if (downloadUrl.startsWith("http")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                }
            }
        })
        val settings = webView?.settings
        if (settings != null) {
            // The plugin identity and the sys id are appended after a single space, with no
            // separator between them.
            val ua = settings.userAgentString + " " +
                    DevUtils.getInstance().getPluginIdentity(this@SlideWebActivity) +
                    DevUtils.getInstance().getSysId()
            settings.setUserAgentString(ua)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // All start parameters come from the "WEB" bundle except the page type, which is a plain
        // "PAGE" extra. The function button in setUpNavigationBarInfo builds the same bundle.
        var url = intent.getBundleExtra("WEB")?.getString("url")
        val boardUrl = intent.getBundleExtra("WEB")?.getString("boardUrl") ?: ""

        val itemId = intent.getBundleExtra("WEB")?.getString("id")
        val itemType = intent.getBundleExtra("WEB")?.getInt("type")
        val manualTracking = intent.getBundleExtra("WEB")?.getString("ManualTracking")
        val type = intent.getStringExtra("PAGE")
        empCallback = object : DataCallBack {
            override fun callBack(id: Int, methodName: String, response: String) {
                // Bridge calls may arrive off the UI thread, so handling is posted to the main
                // looper before any view or the WebView is touched.
                Handler(Looper.getMainLooper()).post {
                    when (methodName) {
                        "setUpStatusBarColor" -> {
                            setUpStatusBarColor(response)
                        }
                        "setUpNavigationBarInfo" -> {
                            setUpNavigationBarInfo(response)
                        }
                        "closePage" -> {
                            // Closing through the bridge does not set isActiveClose.
                            // activiyFinishLogic therefore sends the stashed parent data but not
                            // the close-page data.
                            stashContent = response
                            finish()
                        }
                        else -> {
                            // escape the response so it stays inside the single-quoted JS string literal
                            val safeResponse = response.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r")
                            // Backslashes are escaped first so the backslashes added for quotes
                            // and line breaks are not doubled. For example, a response it's
                            // becomes EmpCallback('3','name','it\'s').
                            val script = "EmpCallback('$id','$methodName','$safeResponse')"
                            this@SlideWebActivity.webView?.evaluateJavascript(script, null)
                        }
                    }
                }
            }

            // Returns lastEmpCallBack at call time, so replaceParentDataCallBack changes what the
            // bridge sees as its parent.
            override val parentCallBack: DataCallBack?
                get() = lastEmpCallBack

            // The URL is read via post on the WebView's thread, so the callback fires later. The
            // try covers only the posting, not the callback itself.
            override fun getUrl(callBack: CallBack) {
                try {
                    this@SlideWebActivity.webView?.post {
                        callBack.onSuccess(
                            this@SlideWebActivity.webView?.url!!
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Each activity gets its own pair of tables. activiyFinishLogic passes
            // stashMethodRespMap on to the next activity in the list.
            override var jsMethodMap: Hashtable<Int, String> = Hashtable()
            override var stashMethodRespMap: Hashtable<String, String> = Hashtable()

            override fun goBack() {
                this@SlideWebActivity.goBack()
            }
        }
        // Registered before any loadUrl below, so the first page already sees the "Emp" object.
        webView?.addJavascriptInterface(
            EmpInterface(
                this@SlideWebActivity,
                "native",
                empCallback!!
            ), "Emp"
        )
        // A non-empty URL that does not start with http is not loaded at all.
        if (!TextUtils.isEmpty(url)) {
            if (url?.lowercase(Locale.getDefault())!!.startsWith("http")) {
                // Pages matching yshSelfCenter are shown as a sheet: transparent status bar, a
                // space view one eighth of the screen height tall above it (240 px on a 1920 px
                // screen), and a card with 15 dp rounded top corners. Other http pages get a white
                // status bar, the default title bar and a white window background.
                if (url?.contains(DevUtils.getInstance().yshSelfCenter()!!) == true) {
                    setUpStatusBarColor("#00000000")
                    spaceView?.layoutParams?.height = ScreenUtil.instance.getScreenHeight(this@SlideWebActivity) * 1 / 8
                    cardView?.setRadiusArr(ScreenUtil.instance.dp2px(this@SlideWebActivity, 15).toFloat(),ScreenUtil.instance.dp2px(this@SlideWebActivity, 15).toFloat(), 0.0f, 0.0f)
                } else {
                    setUpStatusBarColor("#FFFFFF")
                    setUpNavigationBarInfo(DEFAULTNAVIGATIONCONFIG)
                    window.decorView.setBackgroundColor(Color.WHITE)
                }
                // isGray is appended with & when the URL already has a query and with ? otherwise.
                // For example, p becomes p?isGray=… while p?a=1 becomes p?a=1&isGray=….
                url = if (url!!.contains("?")) {
                    "$url&isGray=${SlideTabLayoutManager.instance.isGray}"
                } else {
                    "$url?isGray=${SlideTabLayoutManager.instance.isGray}"
                }
                webView?.loadUrl(url)
            }
        } else {
            setUpStatusBarColor("#FFFFFF")
            // With no URL, the PAGE extra picks the auth jump page, the auth login page, or the
            // redirect page that receives tracking, item and board parameters. MIDDLEPAGEURL
            // already ends with ?, so the parameters follow it directly.
            when (type) {
                "H5AUTHPAGE" -> {
                    webView?.loadUrl("$MANDATEJUMP?mandateTo=${LoginUtil.getInstance().targetBoardSysId}&isGray=${SlideTabLayoutManager.instance.isGray}")
                }
                "PLUGINAUTHPAGE" -> {
                    webView?.loadUrl(MANDATELOGIN)
                }
                else -> {
                    setUpNavigationBarInfo(DEFAULTNAVIGATIONCONFIG)
                    url = "${MIDDLEPAGEURL}eventTracking=$manualTracking&itemType=$itemType&itemId=$itemId&itemUrl=${boardUrl}&isGray=${SlideTabLayoutManager.instance.isGray}"
                    webView?.loadUrl(url)
                }
            }
        }
        webSpace?.setOnClickListener {
            finish()
        }
    }

    /**
     * Installs the chrome client that handles page permission requests, geolocation prompts,
     * alerts and file choosing.
     */
    private fun initWebChromeClient() {
        webView?.webChromeClient = object : WebChromeClient() {

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onPermissionRequest(request: PermissionRequest?) {
                // Requests from origins that fail isValidityUrl are denied. All other requests
                // have every requested resource granted at once, and any missing Android runtime
                // permissions are asked for afterwards.
                if (request != null && !DevUtils.getInstance().isValidityUrl(request.origin.toString())) {
                    request.deny()
                    return
                }
                request?.grant(request.resources)
                // The default set covers storage and fine location. Camera or microphone capture
                // requests switch it to storage, camera and audio.
                var perms = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request != null && request.resources != null && request.resources.contains(
                            PermissionRequest.RESOURCE_VIDEO_CAPTURE
                        )
                    ) {
                        perms = arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                        )
                    } else if (request != null && request.resources != null && request.resources.contains(
                            PermissionRequest.RESOURCE_AUDIO_CAPTURE
                        )
                    ) {
                        perms = arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                        )
                    }
                    if (!PermissionUtils.hasPermissions(this@SlideWebActivity, *perms)) {
                        // DevUtils holds a single callbacks slot that onRequestPermissionsResult
                        // forwards to, so each request overwrites the handler of any earlier
                        // request still pending.
                        DevUtils.getInstance().callbacks = object : PermissionUtils.PermissionCallbacks {
                            override fun onPermissionsAllGranted(
                                requestCode: Int,
                                perms: List<String>,
                                isAllGranted: Boolean
                            ) {
                            }

                            override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
                                // Only the first matching group gets a toast, so a storage denial
                                // hides any camera or audio denial in the same result.
                                if (null != perms && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || null != perms && perms.contains(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                ) {
                                    ToastUtils.showToast(this@SlideWebActivity,"读取权限被拒绝，请在设置里面开启相应权限，若无相应权限部分功能将无法使用")
                                } else if (null != perms && perms.contains(Manifest.permission.CAMERA)) {
                                    ToastUtils.showToast(this@SlideWebActivity,"摄像机权限被拒绝，请在设置里面开启相应权限，若无相应权限部分功能将无法使用")
                                } else if (null != perms && perms.contains(Manifest.permission.RECORD_AUDIO)) {
                                    ToastUtils.showToast(this@SlideWebActivity,"录音权限被拒绝，请在设置里面开启相应权限，若无相应权限部分功能将无法使用")
                                }
                            }
                        }
                        // Every request in this client uses code 273. Which handler runs depends
                        // only on which callbacks object was stored last.
                        PermissionUtils.requestPermissions(this@SlideWebActivity, 273, *perms)
                    }
                }
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                // The origin is allowed before the runtime check and with retain false, so it is
                // not remembered and the page is asked again on later prompts.
                callback?.invoke(origin, true, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
                val perms = arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                )
                if (!PermissionUtils.hasPermissions(
                        this@SlideWebActivity,
                        *perms
                    )
                ) {
                    DevUtils.getInstance().callbacks = object : PermissionUtils.PermissionCallbacks {
                        override fun onPermissionsAllGranted(
                            requestCode: Int,
                            perms: List<String>,
                            isAllGranted: Boolean
                        ) {
                        }

                        override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
                            ToastUtils.showToast(this@SlideWebActivity,"定位服务被拒绝，请在设置里面开启相应权限，若无相应权限部分功能将无法使用")
                        }
                    }
                    PermissionUtils.requestPermissions(this@SlideWebActivity, 273, *perms)
                }
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Confirms the alert at once and returns true, so no dialog is shown and the
                // page's script continues.
                result?.confirm()
                return true
            }

            // For Android  > 5.0
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                // Storage and camera are both required because gotoChooseFile offers a camera
                // capture alongside the gallery pick.
                val perms = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
                if (!PermissionUtils.hasPermissions(this@SlideWebActivity, *perms)) {
                    DevUtils.getInstance().callbacks = object : PermissionUtils.PermissionCallbacks {
                        override fun onPermissionsAllGranted(
                            requestCode: Int,
                            perms: List<String>,
                            isAllGranted: Boolean
                        ) {
                            // The chooser starts only when isAllGranted is true.
                            if (isAllGranted) {
                                // Any earlier pending callback gets null first, so that request is
                                // finished before it is replaced.
                                if (mFilePathCallback != null) {
                                    mFilePathCallback?.onReceiveValue(null)
                                }
                                mFilePathCallback = filePathCallback
                                val intent: Intent = gotoChooseFile()
                                startActivityForResult(
                                    intent,
                                    REQUEST_CODE_LOLIPOP
                                )
                            }
                        }

                        override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
                            if (null != perms && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || null != perms && perms.contains(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            ) {
                                ToastUtils.showToast(this@SlideWebActivity,"读取权限被拒绝，请在设置里面开启相应权限，若无相应权限部分功能将无法使用")
                            } else if (null != perms && perms.contains(Manifest.permission.CAMERA)) {
                                ToastUtils.showToast(this@SlideWebActivity,"摄像机权限被拒绝，请在设置里面开启相应权限，若无相应权限部分功能将无法使用")
                            }
                            // On denial the page's callback gets null and the user is sent to the
                            // app settings screen.
                            filePathCallback?.onReceiveValue(null)
                            PermissionUtils.goToAppSetting(this@SlideWebActivity)
                        }
                    }
                    PermissionUtils.requestPermissions(this@SlideWebActivity, 273, *perms)
                } else {
                    if (mFilePathCallback != null) {
                        mFilePathCallback?.onReceiveValue(null)
                    }
                    mFilePathCallback = filePathCallback
                    val intent: Intent = gotoChooseFile()
                    startActivityForResult(
                        intent,
                        REQUEST_CODE_LOLIPOP
                    )
                }
                // Returning true tells the WebView that this client will answer filePathCallback.
                return true
            }
        }
    }


    /**
     * Parses the JSON into NavigationBarInfo and applies it: a field equal to "1" shows its part,
     * and any other value hides it. The bar itself uses GONE, while the buttons and title use
     * INVISIBLE and keep their space. Color.parseColor throws on an empty or bad color, and the
     * catch then skips every remaining step. For example, titleIsDisplay "1" with an empty
     * titleTextColor leaves the function and close buttons unchanged.
     */
    internal fun setUpNavigationBarInfo(response: String) {
        try {
            val map = JSON.parseObject(
                response,
                MutableMap::class.java
            ) as MutableMap<String, Any>
            val barInfo = MapToObj.mapToObj(map, NavigationBarInfo::class.java)
            if (TextUtils.equals("1", barInfo.isDisplay)) {
                webTitleRl?.visibility = View.VISIBLE
                webTitleRl?.setBackgroundColor(Color.parseColor(barInfo.backGroundColor))
                if (TextUtils.equals("1", barInfo.returnIsDisplay)) {
                    btnReturn?.visibility = View.VISIBLE
                    btnReturn?.setColorFilter(Color.parseColor(barInfo.returnColor))
                } else {
                    btnReturn?.visibility = View.INVISIBLE
                }
                if (TextUtils.equals("1", barInfo.titleIsDisplay)) {
                    webTitle?.visibility = View.VISIBLE
                    webTitle?.text = barInfo.titleContent
                    webTitle?.setTextColor(Color.parseColor(barInfo.titleTextColor))
                } else {
                    webTitle?.visibility = View.INVISIBLE
                }
                if (TextUtils.equals("1", barInfo.functionIsDisplay)) {
                    webFunction?.visibility = View.VISIBLE
                    Glide.with(this@SlideWebActivity).load(barInfo.functionImgUrl).into(webFunction!!)
                    // Opens a new SlideWebActivity with functionRedirectAddress as its url, in the
                    // same "WEB" bundle that initWebView reads.
                    webFunction?.setOnClickListener {
                        val intent = Intent(this, SlideWebActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("url", barInfo.functionRedirectAddress)
                        intent.putExtra("WEB", bundle)
                        startActivity(intent)
                    }
                } else {
                    webFunction?.visibility = View.INVISIBLE
                }
                if (TextUtils.equals("1", barInfo.closeIsDisplay)) {
                    btnClose?.visibility = View.VISIBLE
                    btnClose?.setColorFilter(Color.parseColor(barInfo.closeColor))
                } else {
                    btnClose?.visibility = View.INVISIBLE
                }
            } else {
                webTitleRl?.visibility = View.GONE

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the response of the closePage bridge call.
     */
    private var stashContent = ""

    /**
     * "#00000000" collapses the placeholder and pushes the title bar down by a top margin instead.
     * Any other value colors the placeholder, falling back to white when isValidColor rejects it.
     */
    internal fun setUpStatusBarColor(jsStr: String) {
        if (TextUtils.equals(jsStr, "#00000000")) {
            viewBar?.layoutParams?.height = 0
            // On HarmonyOS, with a package name containing "ule", a fixed 40 dp offset replaces
            // the measured status bar height.
            if (DevUtils.isHarmonyOS()
                && packageName.contains("ule")
            ) {
                (webTitleRl?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ScreenUtil.instance.dp2px(this@SlideWebActivity, 40)
            } else {
                (webTitleRl?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ScreenUtil.instance.getStatusBarHeight(this@SlideWebActivity)
            }
        } else {
            try {
                var color = Color.parseColor(if (!ScreenUtil.instance.isValidColor(jsStr)) "#FFFFFF" else jsStr)
                viewBar?.setBackgroundColor(color)
                viewBar?.layoutParams?.height = ScreenUtil.instance.dp2px(this@SlideWebActivity, 40)
                // 计算亮度（0-255），低于阈值 192 表示深色背景
                val brightness =
                    (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(
                        color
                    ) * 0.114).toInt()
                // Worked values: #FFFFFF gives 255, which selects dark status bar icons, while
                // #333333 gives 51, which keeps light icons.
                if (brightness < 192) {
// 深色背景，设置状态栏图标为白色
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                } else { // 浅色背景，设置状态栏图标为黑色
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
                (webTitleRl?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Posted to the WebView so it runs on the UI thread even when called from the bridge. Goes
     * back in history, or closes the page when there is no history left.
     */
    internal fun goBack() {
        webView?.post {
            if (webView?.canGoBack()!!) {
                webView?.goBack()
            } else {
                isActiveClose = true
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }


    /**
     * Reads an asset line by line and returns true at the first line containing searchString. A
     * missing asset or a read error returns false, and a match split across two lines is not
     * found.
     */
    private fun checkJsFileForString(jsFileName: String, searchString: String): Boolean {
        try {
            val inputStream = assets.open(jsFileName)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                if (line!!.contains(searchString)) {
                    return true
                }
            }
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Same logic as goBack, but run directly because the system already calls this on the UI
     * thread.
     */
    override fun onBackPressed() {
        if (webView?.canGoBack()!!) {
            webView?.goBack()
        } else {
            isActiveClose = true
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancel gives null. OK with a content URI gives that URI. OK without one, as when the
        // camera wrote to EXTRA_OUTPUT, gives the file URI stored by gotoChooseFile.
        if (requestCode == REQUEST_CODE_LOLIPOP) {
            var results: Array<Uri>? = null
            if (resultCode == RESULT_OK) {
                if (intent == null) {
                    if (mCameraPhotoPath != null) {
                        results = arrayOf(Uri.parse(mCameraPhotoPath))
                    }
                } else {
                    val dataString = intent.dataString
                    if (dataString != null) {
                        results = arrayOf(Uri.parse(dataString))
                    } else if (mCameraPhotoPath != null) {
                        results = arrayOf(Uri.parse(mCameraPhotoPath))
                    }
                }
            }
            // The callback is answered once and then cleared, so the next chooser request starts
            // fresh.
            mFilePathCallback!!.onReceiveValue(results)
            mFilePathCallback = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        activiyFinishLogic()
    }

    /**
     * Runs from onDestroy. It sends the stashed parent data, and also the close-page data when the
     * user closed the page. It then merges this activity's stashed responses into the activity
     * opened right after it in the shared list and points that activity's parent one level further
     * up. Finally it removes this activity from the list.
     */
    private fun activiyFinishLogic() {
        Log.e(TAG, "activiyFinishLogic: " )
        empCallback?.sendStashParentJSData()
        if (isActiveClose) {
            empCallback?.sendClosePageData()
        }
        val list = DataCheckUtil.instance.activitys
        if (null != list) {
            // indexOf plus one is the entry added after this one, which is the page opened on top
            // of it.
            val preIndex = list.indexOf(this) + 1
            if (preIndex < list.size) {
                val parentCallBack = list[preIndex].empCallback
                parentCallBack?.add(empCallback?.stashMethodRespMap!!)
                list[preIndex].replaceParentDataCallBack()
            }
            list.remove(this)
        }
    }

    /**
     * Moves one level up: the parent becomes the current parent's own parentCallBack.
     */
    open fun replaceParentDataCallBack() {
        lastEmpCallBack = lastEmpCallBack?.parentCallBack
    }


    /**
     * True when the package manager knows the package. NameNotFoundException means it is not
     * installed.
     */
    open fun isPkgInstalled(pkgName: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packageInfo != null
    }

    /**
     * Opens the store details page for appPkg. Each installed store in this list overwrites
     * marketPkg, so the last installed one in this order wins. If none is installed, the intent
     * has no package and the system picks a handler.
     */
    open fun launchAppDetail(appPkg: String) {
        try {
            var marketPkg = ""
            marketPkg = if (isPkgInstalled("com.tencent.android.qqdownloader")) "com.tencent.android.qqdownloader" else marketPkg
            marketPkg = if (isPkgInstalled("com.huawei.appmarket")) "com.huawei.appmarket" else marketPkg
            marketPkg = if (isPkgInstalled("com.xiaomi.market")) "com.xiaomi.market" else marketPkg
            marketPkg = if (isPkgInstalled("com.qihoo.appstore")) "com.qihoo.appstore" else marketPkg
            marketPkg = if (isPkgInstalled("com.baidu.appsearch")) "com.baidu.appsearch" else marketPkg
            marketPkg = if (isPkgInstalled("com.hiapk.marketpho")) "com.hiapk.marketpho" else marketPkg
            marketPkg = if (isPkgInstalled("com.wandoujia.phoenix2")) "com.wandoujia.phoenix2" else marketPkg
            marketPkg = if (isPkgInstalled("cn.goapk.market")) "cn.goapk.market" else marketPkg
            val uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    open fun getDomain(url: String): String {
        var end = 0
        var pre = 0
        for (i in url.indices) {
            if (url[i] == '/') {
                if (++pre == 3) {
                    end = i
                }
            }
        }
        return url.substring(0, end)
    }


    /**
     * The dialog is built once with the first title and content. Later calls only show it again,
     * and mPopupTotal counts every call.
     */
    open fun showPop(title: String, content: String) {
        if (mPopubWindow == null) {
            mPopubWindow = PoppubDialog.Builder(this@SlideWebActivity).setTitleContent(title, content)
                .setCancelable(true).create()
            mPopubWindow!!.setCanceledOnTouchOutside(true)
        }
        if (!mPopubWindow!!.isShowing()) {
            mPopubWindow!!.show()
        }
        mPopupTotal++
    }

    /**
     * Builds a chooser for picking an image, with a camera capture as an extra option. The capture
     * target is DCIM/Camera/<random UUID>.jpg on external storage, and its path is stored in
     * mCameraPhotoPath before the chooser starts. If that file already exists, the camera option
     * is dropped.
     */
    internal fun gotoChooseFile(): Intent {
        val imageStorageDir = Environment.getExternalStorageDirectory().path.toString() +
                "/" + Environment.DIRECTORY_DCIM + "/Camera/"
        // Create camera captured image file path and name
        var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent?.resolveActivity(packageManager) != null) {
            val file = File(imageStorageDir + randomFileName() + ".jpg")
            if (!file.exists()) {
                mCameraPhotoPath = "file:" + file.absolutePath
                val imageUri = Uri.fromFile(file)
                takePictureIntent?.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            } else {
                takePictureIntent = null
            }
        }

        // Create file chooser intent
        val cameraIntents: Array<Intent> = if (takePictureIntent != null) arrayOf(takePictureIntent) else arrayOf<Intent>()
        val pickPhotoIntent = Intent(Intent.ACTION_GET_CONTENT)
        pickPhotoIntent.addCategory(Intent.CATEGORY_OPENABLE)
        pickPhotoIntent.type = "image/*"
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, pickPhotoIntent)
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents)
        return chooserIntent
    }

    private fun randomFileName(): String {
        return UUID.randomUUID().toString()
    }

    val TAG: String = "SlideWebActivity"
    /**
     * Hash-route page URLs, built from webHost when the activity instance is created.
     */
    val MANDATEJUMP: String = DevUtils.getInstance().webHost() + "/#/MandateJump"
    val MANDATELOGIN: String = DevUtils.getInstance().webHost() + "/#/MandateLogin"
    val MIDDLEPAGEURL: String = DevUtils.getInstance().webHost() + "/#/Redirect?"
    /**
     * Default bar: visible with a white background, return and close buttons in #FF333333, title
     * and function button hidden. Its empty title color is never parsed because the title stays
     * hidden.
     */
    val DEFAULTNAVIGATIONCONFIG: String =
        "{\n" +
                "\t\"isDisplay\": \"1\",\n" +
                "\t\"backGroundColor\": \"#FFFFFF\",\n" +
                "\t\"returnColor\": \"#FF333333\",\n" +
                "\t\"returnIsDisplay\": \"1\",\n" +
                "\t\"titleContent\": \"\",\n" +
                "\t\"titleTextColor\": \"\",\n" +
                "\t\"titleIsDisplay\": \"0\",\n" +
                "\t\"functionImgUrl\": \"\",\n" +
                "\t\"functionRedirectAddress\": \"\",\n" +
                "\t\"functionIsDisplay\": \"0\",\n" +
                "\t\"closeColor\": \"#FF333333\",\n" +
                "\t\"closeIsDisplay\": \"1\"\n" +
                "}"

    /**
     * Forwards to PermissionUtils with whichever callbacks object was stored last in DevUtils.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, DevUtils.getInstance().callbacks)
    }

}
