/*
 * Wraps a WebView, inflated from a layout into this LinearLayout, and sets it up for JavaScript
 * pages with an EmpInterface object exposed to page scripts as "Emp". Every constructor runs
 * initWebView, which applies the WebView settings, installs a chrome client that answers page file
 * inputs, and picks a bridge mode by scanning a bundled asset script. When a page asks for files,
 * onShowFileChooser stores the page's callback and starts a picker or camera intent on the hosting
 * Activity. The host must pass its onActivityResult to onFileChooserResult, which hands the chosen
 * URIs back to the page and clears the stored callback.
 */
package com.tordarel.slidetablayoutlibrary.view.childview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.tordarel.slidetablayoutlibrary.R
import com.tordarel.slidetablayoutlibrary.interfaces.BowClientInfo
import com.tordarel.slidetablayoutlibrary.interfaces.CallBack
import com.tordarel.slidetablayoutlibrary.interfaces.DataCallBack
import com.tordarel.slidetablayoutlibrary.interfaces.EmpInterface
import com.tordarel.slidetablayoutlibrary.utils.ToastUtils

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.Hashtable

class SlideFullWebView : LinearLayout {

    /**
     * Assigned by initWebView, which every constructor calls, so it is ready once construction
     * returns.
     */
    lateinit var webView: WebView

    /**
     * Both chooser launchers use this one request code, and onFileChooserResult treats any result
     * carrying it as a file-chooser result.
     */
    private val REQUEST_CODE_FILE_CHOOSER = 0x00000001
    private var mUploadCallBack: ValueCallback<Uri>? = null
    /**
     * Holds the page's pending file callback between onShowFileChooser and onFileChooserResult, so
     * only one request is outstanding at a time.
     */
    private var mUploadCallBackAboveL: ValueCallback<Array<Uri>>? = null
    private var mCameraFilePath: String? = null

    private var isIntercepted = false

    /**
     * Set only by the constructor that takes a BowClientInfo; the layout-inflation constructors
     * leave it null.
     */
    private var bowClientInfo: BowClientInfo ?= null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        initWebView()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr, 0) {
        initWebView()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initWebView()
    }
    /**
     * Stores bowClientInfo before initWebView runs, so the field is already set while the view is
     * being built.
     */
    constructor(context: Context, bowClientInfo: BowClientInfo) : super(context){
        this.bowClientInfo = bowClientInfo
        initWebView()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }


    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        // Because this view is passed as the root, the layout is attached to it, and findViewById
        // then searches inside it.
        val inflate = LinearLayout.inflate(context, R.layout.layout_webview_content, this)
        webView = inflate.findViewById<View>(R.id.webview) as WebView
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.allowFileAccess = true
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        webView.settings.setAppCacheEnabled(true)
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.loadsImagesAutomatically = true
        webView.settings.defaultTextEncodingName = "utf-8"
        // Adds a fixed token to the default user-agent string, so every request from this view
        // carries it.
        webView.settings.userAgentString += " BOW-V1"
        // 设置setWebChromeClient对象
        initWebChromeClient()
        // Bridge mode depends on whether the bundled script defines Emp.Component
        val appType = (if (checkJsFileForString("js/class.js", "Emp.Component")) "peldelia" else "native")

        // Shows the chosen mode string on screen each time a view is built.
        ToastUtils.showToastAtCenter(context, appType)

        // EmpInterface receives the context, the mode string and a DataCallBack whose members act
        // on this view's WebView.
        val empInterface = EmpInterface(
            context, appType,
            object :
                DataCallBack {

                override fun callBack(
                    id: Int,
                    methodName: String,
                    response: String
                ) {
                    webView.loadUrl("")
                }

                // Always null: this callback has no parent.
                override val parentCallBack: DataCallBack?
                    get() = null

                // Each view gets its own empty tables, so stashed responses and method ids are not
                // shared between instances.
                override var stashMethodRespMap: Hashtable<String, String> = Hashtable()
                override var jsMethodMap: Hashtable<Int, String> = Hashtable()

                // The page calls the bridge off the UI thread, so the URL is read inside
                // webView.post on the UI thread. The try only covers scheduling the post, not the
                // callback that runs later.
                override fun getUrl(callBack: CallBack) {
                    try {
                        webView.post {
                            callBack.onSuccess(webView.getUrl()!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Goes back only when history allows; otherwise it does nothing.
                override fun goBack() {
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            webView.goBack()
                        }
                    }
                }

            })
        // Registered after the settings are applied; WebView injects the object into pages loaded
        // after this call.
        webView.addJavascriptInterface(empInterface, "Emp")
    }

    private fun initWebViewClient() {
        webView.webViewClient = object : WebViewClient() {

        }
    }

    /**
     * 设置setWebChromeClient对象
     */
    private fun initWebChromeClient() {

        webView.webChromeClient = object : WebChromeClient() {

            // Returning true tells WebView that this client now owns filePathCallback and will
            // complete it.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // An earlier request still waiting is completed with null before the new callback
                // replaces it, so the earlier input is not left hanging.
                mUploadCallBackAboveL?.onReceiveValue(null)
                mUploadCallBackAboveL = filePathCallback
                var acceptTypes: String = ""
                var i: Int
                var acceptTypesArr = arrayOf<String>()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    acceptTypesArr = fileChooserParams.acceptTypes
                }
                i = 0
                while (i < acceptTypesArr.size) {
                    if (i == 0) {
                        acceptTypes += acceptTypesArr[i]
                    } else {
                        acceptTypes += ";" + acceptTypesArr[i]
                    }
                    i++
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val permissionArray = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                    if (acceptTypes != "") {
                        openCaptureChooserActivity(
                            acceptTypes,
                            fileChooserParams.getMode(),
                            fileChooserParams.isCaptureEnabled()
                        )
                    } else {
                        openCaptureChooserActivity(
                            "image/*",
                            fileChooserParams.getMode(),
                            fileChooserParams.isCaptureEnabled()
                        )
                    }
                } else {
                    if (acceptTypes != "") {
                        openImageChooserActivity(acceptTypes)
                    } else {
                        openImageChooserActivity("image/*")
                    }
                }
                return true
            }
        }
    }

    /**
     * 打开相册
     */
    private fun openImageChooserActivity(mimeType: String) {
        val pickIntent = Intent(Intent.ACTION_GET_CONTENT)
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE)
        pickIntent.type = if (mimeType.contains(";")) "*/*" else mimeType
        pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType.split(";").toTypedArray())
        (context as Activity).startActivityForResult(
            Intent.createChooser(pickIntent, "Image Chooser"),
            REQUEST_CODE_FILE_CHOOSER
        )
    }


    /**
     * 打开相机
     */
    private fun openCaptureChooserActivity(mimeType: String, mode: Int, captureEnabled: Boolean) {
        var captureIntent: Intent
        if (mimeType.indexOf("video/") == 0) {
            captureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        } else {
            captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        }

        // A temp file is made only when some app can handle the capture intent; an IOException is
        // logged and the launch goes ahead.
        if (captureIntent.resolveActivity(context.packageManager) != null) {
            try {
                if (mimeType.indexOf("video/") === 0) {
                    createCameraTempFile(".mp4")
                } else {
                    createCameraTempFile(".jpg")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // With capture requested, the camera opens directly; otherwise a chooser offers content
        // pickers plus the camera as an extra initial choice.
        if (captureEnabled) {
            (context as Activity).startActivityForResult(
                captureIntent,
                REQUEST_CODE_FILE_CHOOSER
            )
        } else {
            val pickIntent = Intent(Intent.ACTION_GET_CONTENT)
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE)
            pickIntent.type = if (mimeType.contains(";")) "*/*" else mimeType
            pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType.split(";").toTypedArray())
            // Multiple selection is allowed only when the page asked for MODE_OPEN_MULTIPLE.
            pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE)
            val chooserIntent = Intent.createChooser(pickIntent, "pick camera")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(captureIntent))
            (context as Activity).startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER)
        }
    }

    /**
     * 创建用于保存图片的文件
     */
    @Throws(IOException::class)
    private fun createCameraTempFile(suffix: String): File {
        // The timestamp keeps names distinct, and createTempFile adds its own random part and the
        // suffix inside the app's internal files directory.
        val imageFileName = "cameratempfile_" + System.currentTimeMillis()
        return File.createTempFile(imageFileName, suffix, context.filesDir)
    }

    /**
     * The host activity passes its onActivityResult here; the chosen files go to the page.
     */
    fun onFileChooserResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Results with any other request code are ignored, and the pending callback stays set.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            var results: Array<Uri>? = null
            val clipData = intent?.clipData
            // A multi-item clipData wins over dataString: three picked files give three URIs. A
            // cancelled or empty result leaves results null, which tells the page that nothing was
            // chosen.
            if (resultCode == Activity.RESULT_OK && clipData != null) {
                results = Array(clipData.itemCount) { clipData.getItemAt(it).uri }
            } else if (resultCode == Activity.RESULT_OK && intent?.dataString != null) {
                results = arrayOf(Uri.parse(intent.dataString))
            }
            mUploadCallBackAboveL?.onReceiveValue(results)
            // Cleared after delivery so the same callback is never completed twice and the next
            // chooser starts fresh.
            mUploadCallBackAboveL = null
        }
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }


    /**
     * Reads the asset line by line and returns true at the first line that contains searchString.
     * A missing asset or read error is logged and gives false, and a match split across two lines
     * is not found.
     */
    private fun checkJsFileForString(jsFileName: String, searchString: String): Boolean {
        val assetManager = context.assets
        try {
            // 获取assets下的js文件内容
            val inputStream = assetManager.open(jsFileName)
            val reader = BufferedReader(InputStreamReader(inputStream))

            reader.use {
                var line: String?
                while ((reader.readLine().also { line = it }) != null) {
                    // 检查是否包含特定字符串
                    if (line!!.contains(searchString)) {
                        // Returning from inside use still closes the reader.
                        return true
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return false
    }


}
