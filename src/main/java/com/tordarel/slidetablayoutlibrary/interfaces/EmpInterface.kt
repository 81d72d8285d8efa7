/*
 * Bridges a WebView page to native features: location, recording, sharing, scanning, payment,
 * login and authorization, opening pages and toasts. The page calls the @JavascriptInterface
 * methods with a numeric id, and many of them first register that id under a method name with
 * dataCallBack.add, then reply later through dataCallBack.sendJSData with that id and a hand-built
 * JSON string holding retCode and retMsg. Sharing, scanning, paying and mini-program requests go
 * to the host app through clientInfo; login and authorization requests go through the LoginUtil
 * singleton. Most authorization flows first ask dataCallBack.getUrl for a URL and continue only
 * when it is non-empty and DevUtils.isValidityUrl accepts it. Some results are also stored under
 * the string keys "getClientCodeH5", "login" and "openNewWindow", which later flows look up with
 * getParentkey to decide what to record and send.
 */
package com.tordarel.slidetablayoutlibrary.interfaces

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.webkit.JavascriptInterface
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.tordarel.slidetablayoutlibrary.activity.SlideWebActivity
import com.tordarel.slidetablayoutlibrary.enums.ErrorCode
import com.tordarel.slidetablayoutlibrary.pms.PermissionUtils
import com.tordarel.slidetablayoutlibrary.utils.DevUtils
import com.tordarel.slidetablayoutlibrary.utils.GPSUtils
import com.tordarel.slidetablayoutlibrary.utils.LoginUtil
import com.tordarel.slidetablayoutlibrary.utils.SPUtils
import com.tordarel.slidetablayoutlibrary.utils.SlideTabLayoutManager
import com.tordarel.slidetablayoutlibrary.utils.ToastUtils
import com.tordarel.slidetablayoutlibrary.utils.media.Record

class EmpInterface(
    var context: Context, private val appType: String,
    var dataCallBack: DataCallBack
) {
    val TAG = "EmpInterface"
    /**
     * Read once when the object is built; if the manager has no client info at that moment, share,
     * scan, pay and openMiniProgram send nothing to the host app and the page gets no answer.
     */
    private val clientInfo: BowClientInfo? = SlideTabLayoutManager.instance.bowClientInfo
    /**
     * One Record instance is shared by startRecord, isRecord and completeRecord, so the recording
     * started by one call is the one the other two query and stop.
     */
    var record: Record? = Record()

    /**
     * 获取定位,如果没有定位权限，先申请定位权限
     */
    @JavascriptInterface
    fun locate(id: Int) {
        /**
         * The id is registered before any asynchronous work so the later sendJSData reply can be
         * matched to this call.
         */
        dataCallBack.add(id, "locate")
        /**
         * The permission result is delivered to whichever callbacks object DevUtils holds when it
         * arrives, so this must be set before requestPermissions; a later startRecord call
         * replaces it.
         */
        DevUtils.getInstance().callbacks = object : PermissionUtils.PermissionCallbacks {
                override fun onPermissionsAllGranted(
                    requestCode: Int,
                    perms: List<String>,
                    isAllGranted: Boolean
                ) {
                    // If not every permission was granted, this branch sends nothing; only
                    // onPermissionsDenied replies.
                    if (isAllGranted) {
                        val gpsUtils: GPSUtils =
                            GPSUtils(context)
                        val location: Location = gpsUtils.getLocation()
                        // The two values returned by GPSUtils.wgs2bd are joined with a comma into
                        // one latLng string, e.g. values 1.5 and 2.5 produce "latLng":"1.5,2.5"
                        // alongside retCode "1".
                        val bddata = GPSUtils.wgs2bd(location.latitude, location.longitude)
                        dataCallBack.sendJSData(
                            id, "{\"retCode\":\"" + "1"
                                    + "\",\"retMsg\":\"成功\""
                                    + ",\"latLng\":\"" + bddata[0].toString() + "," + bddata[1].toString() + "\"}"
                        )
                    }
                }

                // A refusal answers with retCode -4 so the page learns the call was not
                // authorized.
                override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
                    dataCallBack.sendJSData(
                        id,
                        "{\"retCode\":\"" + "-4"
                                + "\",\"retMsg\":\"网页方法调用未授权\"}"
                    )
                }
            }
        /**
         * With the permission already held, the request is skipped and the location is read and
         * sent at once on the calling thread.
         */
        if (!PermissionUtils.hasPermissions(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            // The cast throws ClassCastException when context is not an Activity. Request code 273
            // is also the one startRecord uses.
            PermissionUtils.requestPermissions(
                context as Activity,
                273,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } else {
            // Same reading and reply as the granted callback above, for the case where no request
            // was needed.
            val gpsUtils: GPSUtils =
                GPSUtils(context)
            val location: Location = gpsUtils.getLocation()
            val bddata = GPSUtils.wgs2bd(location.latitude, location.longitude)
            dataCallBack.sendJSData(
                id, "{\"retCode\":\"" + "1"
                        + "\",\"retMsg\":\"成功\""
                        + ",\"latLng\":\"" + bddata[0].toString() + "," + bddata[1].toString() + "\"}"
            )
        }
    }

    /**
     * 分享H5页面
     */
    @JavascriptInterface
    fun share(id: Int, type: Int, scene: String, data: String) {
        dataCallBack.add(id, "share")
        // data must be a JSON object string for fastjson's parseObject; the type and scene
        // arguments are then written into it, replacing any keys of the same names.
        val dataObj = JSON.parseObject(data)
        dataObj["type"] = type
        dataObj["scene"] = scene
        // Without client info the id stays registered but no reply is ever sent.
        if (clientInfo != null) {
            clientInfo.sendWebMethodToApp(
                "share",
                dataObj.toJSONString(),
                object : WebCallBack {
                    // Whatever the host app returns is passed to the page unchanged under this
                    // call's id.
                    override fun callBack(methodName: String, data: String) {
                        dataCallBack.sendJSData(id, data)
                    }
                })
        }
    }

    /**
     * 打开小程序
     */
    @JavascriptInterface
    fun openMiniProgram(id: Int, dataArgs: String) {
        // No id is registered here and the callback discards the app's reply, so the page gets no
        // answer from this call.
        if (clientInfo != null) {
            clientInfo.sendWebMethodToApp("openMiniProgram", dataArgs, object : WebCallBack {
                override fun callBack(methodName: String, data: String) {

                }
            })
        }
    }

    /**
     * 条形码/二维码扫描
     * @param id
     */
    @JavascriptInterface
    fun scan(id: Int) {
        dataCallBack.add(id, "scan")
        if (clientInfo != null) {
            // Scanning sends no arguments; the host app's result string is forwarded as-is.
            clientInfo.sendWebMethodToApp("scan", null, object : WebCallBack {
                override fun callBack(methodName: String, data: String) {
                    dataCallBack.sendJSData(id, data)
                }
            })
        }
    }

    /**
     * Only appType "native" forwards the payment: data is parsed as a JSON object, type is added,
     * and the app's reply goes back under id. For "peldelia" or any other value the id is only
     * registered.
     */
    @JavascriptInterface
    fun pay(id: Int, type: String, data: String) {
        dataCallBack.add(id, "pay")
        when (appType) {
            "peldelia" -> {
            }
            "native" -> {
                val dataObj = JSON.parseObject(data)
                dataObj["type"] = type
                if (clientInfo != null) {
                    clientInfo.sendWebMethodToApp("pay", dataObj.toJSONString(), object : WebCallBack {
                        override fun callBack(methodName: String, data: String) {
                            dataCallBack.sendJSData(id, data)
                        }
                    })
                }
            }
            else -> {
            }
        }
    }

    /**
     * 开始录音
     */
    @JavascriptInterface
    fun startRecord(id: Int) {
        dataCallBack.add(id, "startRecord")
        // Stored before the permission check for the same reason as in locate; both callbacks
        // answer under the same id.
        DevUtils.getInstance().callbacks = object : PermissionUtils.PermissionCallbacks {
            override fun onPermissionsAllGranted(requestCode: Int, perms: List<String>, isAllGranted: Boolean) {
                if (isAllGranted) {
                    // Runs only when all three permissions were granted; the Record callback
                    // carries the id in tag and uses it for the reply.
                    record?.startRecord(context, object : CallBack {
                        override var tag: Int = id
                        /**
                         * The data string from the recorder is not passed on; success always maps
                         * to retCode 1.
                         */
                        override fun onSuccess(data: String) {
                            dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                    + "\",\"retMsg\":\"开启录音成功\"}")
                        }

                        override fun onFail(code: ErrorCode) {
                            TODO("Not yet implemented")
                        }

                        override fun onFail(code: String, msg: String) {
                        }

                        /**
                         * A plain failure maps to retCode 0.
                         */
                        override fun onFail() {
                            dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "0"
                                    + "\",\"retMsg\":\"开启录音失败\"}")
                        }
                    })
                }
            }

            override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
                dataCallBack.sendJSData(id, "{\"retCode\":\"" + "-4"
                        + "\",\"retMsg\":\"网页方法调用未授权\"}")
            }
        }
        // All three permissions must be held to skip the request; if any one is missing, all three
        // are requested together.
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO)
        ) {
            // Same request code 273 as locate, so the two flows are told apart only by which
            // callbacks object DevUtils holds.
            PermissionUtils.requestPermissions(context as Activity, 273,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO)
        } else {
            // Permissions already present: recording starts at once with the same replies as in
            // the granted callback.
            record?.startRecord(context, object : CallBack {
                override var tag: Int = id
                override fun onSuccess(data: String) {
                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                            + "\",\"retMsg\":\"开启录音成功\"}")
                }

                override fun onFail() {
                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "0"
                            + "\",\"retMsg\":\"开启录音失败\"}")
                }

                override fun onFail(code: ErrorCode) {
                    TODO("Not yet implemented")
                }

                override fun onFail(code: String, msg: String) {
                }
            })
        }
        when (appType) {
            "peldelia" -> {
            }
            "native" -> {
            }
            else -> {
            }
        }
    }

    /**
     * 是否正在录音
     */
    @JavascriptInterface
    fun isRecord(id: Int) {
        // isRecord answers synchronously: retCode 1 while the shared recorder reports recording,
        // retCode 0 otherwise.
        dataCallBack.add(id, "isRecord")
        when (appType) {
            "peldelia" -> {
            }
            "native" -> {
            }
            else -> {
            }
        }
        val result = record?.isRecord()
        if (result!!) {
            dataCallBack.sendJSData(id, "{\"retCode\":\"" + "1"
                    + "\",\"retMsg\":\"正在录音\"}")
        } else {
            dataCallBack.sendJSData(id, "{\"retCode\":\"" + "0"
                    + "\",\"retMsg\":\"未在录音\"}")
        }
    }

    /**
     * 结束录音,返回录音文件
     */
    @JavascriptInterface
    fun completeRecord(id: Int) {
        dataCallBack.add(id, "completeRecord")
        when (appType) {
            "peldelia" -> {
            }
            "native" -> {
            }
            else -> {
            }
        }
        // The recorder's stop result passes through DevUtils.processingStr and is placed verbatim
        // between quotes as the result field; no JSON escaping is applied to it.
        val str = DevUtils.getInstance().processingStr(record?.stopRecord())
        val result = "{\"retCode\":\"" + "1" +
                "\",\"retMsg\":\"结束录音\",\"result\":\"" + str + "\"}"
        // Both the processed string and the full reply are written to the error log under tag EMP.
        Log.e("EMP", str)
        Log.e("EMP", result)
        dataCallBack.sendJSData(id, result)
    }

    /**
     * 获取授权码
     */
    @JavascriptInterface
    fun getBindAppAndClientCode(id: Int) {
        dataCallBack.add(id, "getBindAppAndClientCode")
        // The flow continues only for a non-empty URL accepted by isValidityUrl; otherwise, and on
        // any getUrl failure overload that does not throw, nothing is sent to the page.
        dataCallBack.getUrl(object : CallBack {
            override var tag: Int = id
            override fun onSuccess(data: String) {
                if (!TextUtils.isEmpty(data) && DevUtils.getInstance().isValidityUrl(data)) {
                    LoginUtil.getInstance()
                        .bindUserAuthController(object : LoginCallBack {
                            override var tag = id
                            override fun oAuth(isAuth: Boolean) {
                            }

                            override fun onSuccess() {
                                // A value other than -1 is taken to mean a getClientCodeH5 call is
                                // registered; that branch is checked first, so a registered login
                                // entry is ignored while it exists.
                                if (dataCallBack.getParentkey("getClientCodeH5") != -1) {
                                    // The target ids come from the LoginUtil singleton, where
                                    // getClientCodeH5 stored them, so getClientCodeH5 must have
                                    // run first for meaningful values.
                                    LoginUtil.getInstance().getH5TempAuthCode(
                                        LoginUtil.getInstance().targetBoardSysId,
                                        LoginUtil.getInstance().targetChannelType,
                                        object : LoginCallBack {
                                            override var tag = id
                                            override fun oAuth(isAuth: Boolean) {
                                                // When auth is required the H5 auth page opens, but
                                                // this id still gets retCode 1.
                                                if (isAuth) {
                                                    val intent = Intent(context, SlideWebActivity::class.java)
                                                    intent.putExtra("PAGE", LoginUtil.getInstance().H5AUTHPAGE)
                                                    context.startActivity(intent)
                                                }
                                                dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                                        + "\",\"retMsg\":\"成功\"}")
                                            }

                                            override fun onBind(isBind: Boolean) {
                                            }

                                            override fun onSuccess() {

                                                // The temp auth code is stored under the
                                                // "getClientCodeH5" key, while this call's own id
                                                // only gets a plain success.
                                                dataCallBack.add("getClientCodeH5", "{\"retCode\":\"" + "1"
                                                        + "\",\"retMsg\":\"成功\"" + ",\"tempAuthCode\":\""
                                                        + LoginUtil.getInstance().tempAuthCode_H5 + "\"}")
                                                dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                                        + "\",\"retMsg\":\"成功\"}")
                                            }

                                            // The error code and message are copied into the reply
                                            // unescaped.
                                            override fun onFail(errorCode: String, errorMsg: String) {
                                                dataCallBack.sendJSData(tag, "{\"retCode\":\"" + errorCode
                                                        + "\",\"retMsg\":\"" + errorMsg + "\"}")
                                            }

                                            // Failure is recorded under "getClientCodeH5" with
                                            // retCode 0, while this id still receives retCode 1.
                                            override fun onFail() {
                                                dataCallBack.add("getClientCodeH5", "{\"retCode\":\"" + "0"
                                                        + "\",\"retMsg\":\"授权码获取失败\"}")
                                                dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                                        + "\",\"retMsg\":\"成功\"}")
                                            }

                                        })
                                } else if (dataCallBack.getParentkey("login") != -1) {
                                    // With a login entry registered, success is stored under
                                    // "login" and also sent to this id.
                                    dataCallBack.add("login", "{\"retCode\":\"" + "1"
                                            + "\",\"retMsg\":\"成功\"}")
                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                            + "\",\"retMsg\":\"成功\"}")
                                }
                            }

                            // Only a failed bind replies, with retCode -6; a successful bind is
                            // answered through onSuccess.
                            override fun onBind(isBind: Boolean) {
                                if (!isBind) {
                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "-6"
                                            + "\",\"retMsg\":\"绑定中国邮政会员失败，手机号已注册为中国邮政会员，且已绑定了本板块的其它用户。\"}")
                                }
                            }

                            override fun onFail(errorCode: String, errorMsg: String) {
                                dataCallBack.sendJSData(tag, "{\"retCode\":\"" + errorCode
                                        + "\",\"retMsg\":\"" + errorMsg + "\"}")
                            }

                            // A plain failure maps to retCode -2.
                            override fun onFail() {
                                dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "-2"
                                        + "\",\"retMsg\":\"未绑定未授权\"}")
                            }

                        })
                }
            }

            override fun onFail(code: ErrorCode) {
                TODO("Not yet implemented")
            }

            // getUrl failures send nothing, so the registered id gets no reply.
            override fun onFail() {
            }

            override fun onFail(code: String, msg: String) {
            }
        })


    }

    @JavascriptInterface
    fun refresh(id: Int) {
        dataCallBack.add(id, "refresh")
        when (appType) {
            "peldelia" -> {
            }
            "native" -> {
            }
            else -> {
            }
        }
    }

    /**
     * 新窗口打开H5
     */
    @JavascriptInterface
    fun openNewWindow(id: Int, url: String) {
        when (appType) {
            "peldelia" -> {
            }
            "native" -> {
            }
            else -> {
            }
        }
        // The id is registered under "openNewWindow", the same key closePage later writes its
        // content to.
        dataCallBack.add(id, "openNewWindow")
        dataCallBack.getUrl(object : CallBack {
            override var tag: Int = id
            override fun onSuccess(data: String) {
                // The url argument, not the URL returned by getUrl, is what the new
                // SlideWebActivity opens; it travels in a Bundle under "url" inside the "WEB"
                // extra. No reply is sent here.
                if (!TextUtils.isEmpty(data) && DevUtils.getInstance().isValidityUrl(data)) {
                    val intent = Intent(context, SlideWebActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("url", url)
                    intent.putExtra("WEB", bundle)
                    context.startActivity(intent)
                }
            }

            override fun onFail(code: ErrorCode) {
                TODO("Not yet implemented")
            }

            override fun onFail() {
            }

            override fun onFail(code: String, msg: String) {
            }

        })

    }

    /**
     * 获取token
     */
    @JavascriptInterface
    fun getToken(id: Int) {
        // getToken is read-only; it never triggers a login.
        dataCallBack.add(id, "getToken")
        dataCallBack.getUrl(object : CallBack {
            override var tag: Int = id
            override fun onSuccess(data: String) {
                if (!TextUtils.isEmpty(data) && DevUtils.getInstance().isValidityUrl(data)) {
                    // An empty or null token gives retCode 0 with an empty token field; any other
                    // value gives retCode 1 and the token itself.
                    if (TextUtils.isEmpty(LoginUtil.getInstance().token)) {
                        dataCallBack.sendJSData(tag,
                            "{\"retCode\":\"" + "0"
                                    + "\",\"retMsg\":\"失败\"" + ",\"token\":\"" + "" + "\"}")

                    } else {
                        dataCallBack.sendJSData(tag,
                            "{\"retCode\":\"" + "1"
                                    + "\",\"retMsg\":\"成功\"" + ",\"token\":\""
                                    + LoginUtil.getInstance().token + "\"}")
                    }
                } else {
                    // Unlike the other URL-gated methods, getToken answers a rejected URL, with
                    // retCode 2.
                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "2"
                            + "\",\"retMsg\":\"域名非法\"}")
                }
            }

            override fun onFail(code: ErrorCode) {
                TODO("Not yet implemented")
            }

            override fun onFail() {
            }

            override fun onFail(code: String, msg: String) {
            }

        })


    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    fun closePage(id: Int, content: String) {
        // The content string is echoed to this id and also stored under the "openNewWindow" key,
        // where a page opened by openNewWindow is registered.
        dataCallBack.add(id, "closePage")
        dataCallBack.sendJSData(id, content)
        dataCallBack.add("openNewWindow", content)
    }

    /**
     * 返回
     */
    @JavascriptInterface
    fun goBack(id: Int) {
        // No id is registered and id is unused; navigation is left entirely to
        // dataCallBack.goBack.
        dataCallBack.goBack()
    }

    /**
     * 初始化原生标题
     */
    @JavascriptInterface
    fun setUpNavigationBarInfo(id: Int, navigationBarInfo: String) {
        // The JSON string from the page is sent straight back under the same id; nothing here
        // parses it.
        dataCallBack.add(id, "setUpNavigationBarInfo")
        dataCallBack.sendJSData(id, navigationBarInfo)
    }

    /**
     * 设置原生标题栏的颜色和状态栏字体的颜色
     */
    @JavascriptInterface
    fun setUpStatusBarColor(id: Int, barColor: String) {
        // Same echo pattern as setUpNavigationBarInfo, with the colour string.
        dataCallBack.add(id, "setUpStatusBarColor")
        dataCallBack.sendJSData(id, barColor)
    }

    @JavascriptInterface
    fun initRightMenus(id: Int, navigationBarInfo: String) {
    }

    /**
     * 获取一次性授权码
     */
    @JavascriptInterface
    fun getClientCodeH5(id: Int, targetBoardSysId: String, targetChannelType: String) {
        // The target ids are stored on the LoginUtil singleton before anything else, because
        // getBindAppAndClientCode, loadUserRegisterAuthStatus and loadUserThirdPartAuthStatus read
        // them back later.
        dataCallBack.add(id, "getClientCodeH5")
        LoginUtil.getInstance().targetBoardSysId = targetBoardSysId
        LoginUtil.getInstance().targetChannelType = targetChannelType
        // With no token a full login runs first and the temp code is requested only after it
        // succeeds; with a token, the request goes straight to getH5TempAuthCode.
        if (TextUtils.isEmpty(LoginUtil.getInstance().token)) {
            LoginUtil.getInstance().userAuthController(true,
                object : LoginCallBack {
                    override var tag = id
                    // When authorization is missing, the plugin auth page opens and no reply is
                    // sent; the id stays registered under "getClientCodeH5" for the getParentkey
                    // checks in other methods.
                    override fun oAuth(isAuth: Boolean) {
                        if (!isAuth) {
                            val intent = Intent(context, SlideWebActivity::class.java)
                            intent.putExtra("PAGE", LoginUtil.getInstance().PLUGINAUTHPAGE)
                            context.startActivity(intent)
                        }
                    }

                    // A failed bind also opens the plugin auth page and sends nothing.
                    override fun onBind(isBind: Boolean) {
                        if (!isBind) {
                            val intent = Intent(context, SlideWebActivity::class.java)
                            intent.putExtra("PAGE", LoginUtil.getInstance().PLUGINAUTHPAGE)
                            context.startActivity(intent)
                        }
                    }

                    override fun onSuccess() {
                        // The new token is saved under "pluginToken" in the "plugin" store before
                        // the temp code is requested.
                        SPUtils.putKeyValue(
                            context, "plugin",
                            "pluginToken",
                            LoginUtil.getInstance().token
                        )
                        LoginUtil.getInstance().getH5TempAuthCode(targetBoardSysId,
                            targetChannelType,
                            object : LoginCallBack {
                                override var tag = id
                                // When H5 auth is needed the auth page opens and this callback
                                // sends nothing.
                                override fun oAuth(isAuth: Boolean) {
                                    if (isAuth) {
                                        val intent = Intent(context, SlideWebActivity::class.java)
                                        intent.putExtra("PAGE", LoginUtil.getInstance().H5AUTHPAGE)
                                        context.startActivity(intent)
                                    }
                                }

                                override fun onBind(isBind: Boolean) {
                                }

                                override fun onSuccess() {
                                    // Success returns the temp code held in
                                    // LoginUtil.tempAuthCode_H5 with retCode 1.
                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                            + "\",\"retMsg\":\"成功\"" + ",\"tempAuthCode\":\""
                                            + LoginUtil.getInstance().tempAuthCode_H5 + "\"}")
                                }

                                override fun onFail(errorCode: String, errorMsg: String) {
                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + errorCode
                                            + "\",\"retMsg\":\"" + errorMsg + "\"}")
                                }

                                // A plain failure while fetching the temp code gives retCode 0.
                                override fun onFail() {
                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "0"
                                            + "\",\"retMsg\":\"授权码获取失败\"}")
                                }
                            })
                    }

                    override fun onFail(errorCode: String, errorMsg: String) {
                        dataCallBack.sendJSData(tag, "{\"retCode\":\"" + errorCode
                                + "\",\"retMsg\":\"" + errorMsg + "\"}")
                    }

                    // A login that fails without details gives retCode 0.
                    override fun onFail() {
                        dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "0"
                                + "\",\"retMsg\":\"token获取失败\"}")
                    }

                }, true)
        } else {
            LoginUtil.getInstance().getH5TempAuthCode(targetBoardSysId, targetChannelType,
                object : LoginCallBack {
                    override var tag = id
                    // Either branch opens a page and sends nothing: the H5 auth page when isAuth
                    // is true, the plugin auth page when false.
                    override fun oAuth(isAuth: Boolean) {
                        if (isAuth) {
                            val intent = Intent(context, SlideWebActivity::class.java)
                            intent.putExtra("PAGE", LoginUtil.getInstance().H5AUTHPAGE)
                            context.startActivity(intent)
                        } else {
                            val intent = Intent(context, SlideWebActivity::class.java)
                            intent.putExtra("PAGE", LoginUtil.getInstance().PLUGINAUTHPAGE)
                            context.startActivity(intent)
                        }
                    }

                    // A failed bind opens the plugin auth page and sends nothing.
                    override fun onBind(isBind: Boolean) {
                        if (!isBind) {
                            val intent = Intent(context, SlideWebActivity::class.java)
                            intent.putExtra("PAGE", LoginUtil.getInstance().PLUGINAUTHPAGE)
                            context.startActivity(intent)
                        }
                    }

                    override fun onSuccess() {
                        // Same success reply as the login branch, carrying tempAuthCode_H5.
                        dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                + "\",\"retMsg\":\"成功\"" + ",\"tempAuthCode\":\""
                                + LoginUtil.getInstance().tempAuthCode_H5 + "\"}")
                    }

                    override fun onFail(errorCode: String, errorMsg: String) {
                        dataCallBack.sendJSData(tag, "{\"retCode\":\"" + errorCode
                                + "\",\"retMsg\":\"" + errorMsg + "\"}")
                    }

                    override fun onFail() {
                        dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "0"
                                + "\",\"retMsg\":\"授权码获取失败\"}")
                    }
                })
        }

    }

    /**
     * 检查登录态H5
     */
    @JavascriptInterface
    fun loginState(id: Int) {
        dataCallBack.add(id, "loginState")
        dataCallBack.getUrl(object : CallBack {
            override var tag: Int = id
            override fun onSuccess(data: String) {
                if (!TextUtils.isEmpty(data) && DevUtils.getInstance().isValidityUrl(data)) {
                    // LoginUtil.loginState reports through the callback; both oAuth and onBind
                    // reply with retCode -2 whatever flag they receive.
                    LoginUtil.getInstance().loginState(object : LoginCallBack {
                        override var tag: Int = id
                        override fun oAuth(isAuth: Boolean) {
                            dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "-2"
                                    + "\",\"retMsg\":\"未绑定未授权\"}")
                        }

                        override fun onBind(isBind: Boolean) {
                            dataCallBack.sendJSData(tag, " {\"retCode\":\"" + "-2"
                                    + "\",\"retMsg\":\"未绑定未授权\"}")
                        }

                        // retCode 1 means the login state is valid.
                        override fun onSuccess() {
                            dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                    + "\",\"retMsg\":\"成功\"}")

                        }

                        override fun onFail(errorCode: String, errorMsg: String) {
                            dataCallBack.sendJSData(tag, "{\"retCode\":\"" + errorCode
                                    + "\",\"retMsg\":\"" + errorMsg + "\"}")

                        }

                        // A plain failure gives retCode 0.
                        override fun onFail() {
                            dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "0"
                                    + "\",\"retMsg\":\"token获取失败\"}")
                        }

                    })
                }
            }

            override fun onFail(code: ErrorCode) {
                TODO("Not yet implemented")
            }

            override fun onFail() {
            }

            override fun onFail(code: String, msg: String) {
            }

        })

    }

    /**
     * 移除H5 token
     */
    @JavascriptInterface
    fun removeToken(id: Int) {
        // No id is registered and nothing is sent. A valid URL clears the shared token to "",
        // after which getToken reports retCode 0 and getClientCodeH5 takes the full login branch.
        dataCallBack.getUrl(object : CallBack {
            override var tag: Int = id
            override fun onSuccess(data: String) {
                if (!TextUtils.isEmpty(data) && DevUtils.getInstance().isValidityUrl(data)) {
                    LoginUtil.getInstance().token = ""
                }
            }

            override fun onFail(code: ErrorCode) {
                TODO("Not yet implemented")
            }

            override fun onFail() {
            }

            override fun onFail(code: String, msg: String) {
            }

        })

    }

    /**
     * 邮政会员注册授权
     */
    @JavascriptInterface
    fun loadUserRegisterAuthStatus(id: Int, retCode: String) {
        // retCode is the page's own result: only "1" continues the bind. Any other value records
        // and sends -3.
        dataCallBack.add(id, "loadUserRegisterAuthStatus")
        dataCallBack.getUrl(object : CallBack {
            override var tag: Int = id
            override fun onSuccess(data: String) {
                if (!TextUtils.isEmpty(data) && DevUtils.getInstance().isValidityUrl(data)) {
                    if (TextUtils.equals(retCode, "1")) {
                        LoginUtil.getInstance()
                            .bindUserAuthController(object : LoginCallBack {
                                override var tag = id
                                override fun oAuth(isAuth: Boolean) {
                                }

                                override fun onSuccess() {
                                    // Same routing as in getBindAppAndClientCode: a registered
                                    // getClientCodeH5 call wins over a registered login.
                                    if (dataCallBack.getParentkey("getClientCodeH5") != -1) {
                                        LoginUtil.getInstance().getH5TempAuthCode(
                                            LoginUtil.getInstance().targetBoardSysId,
                                            LoginUtil.getInstance().targetChannelType,
                                            object : LoginCallBack {
                                                override var tag = id
                                                override fun oAuth(isAuth: Boolean) {
                                                    if (isAuth) {
                                                        val intent = Intent(context, SlideWebActivity::class.java)
                                                        intent.putExtra("PAGE", LoginUtil.getInstance().H5AUTHPAGE)
                                                        context.startActivity(intent)
                                                    }
                                                    // This id receives retCode 1 even after the H5 auth
                                                    // page has been opened.
                                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                                            + "\",\"retMsg\":\"成功\"}")
                                                }

                                                override fun onBind(isBind: Boolean) {
                                                }

                                                override fun onSuccess() {
                                                    // Success stores the temp code under
                                                    // "getClientCodeH5" and sends a plain success to
                                                    // this id.
                                                    dataCallBack.add("getClientCodeH5", "{\"retCode\":\"" + "1"
                                                            + "\",\"retMsg\":\"成功\"" + ",\"tempAuthCode\":\""
                                                            + LoginUtil.getInstance().tempAuthCode_H5 + "\"}")
                                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                                            + "\",\"retMsg\":\"成功\"}")
                                                }

                                                override fun onFail(errorCode: String, errorMsg: String) {
                                                    // Unlike getBindAppAndClientCode, failures here are
                                                    // stored under "getClientCodeH5" as well as sent to
                                                    // this id.
                                                    dataCallBack.add("getClientCodeH5", "{\"retCode\":\"" + errorCode
                                                            + "\",\"retMsg\":\"" + errorMsg + "\"}")
                                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + errorCode
                                                            + "\",\"retMsg\":\"" + errorMsg + "\"}")
                                                }

                                                override fun onFail() {
                                                    // retCode 0 is stored under "getClientCodeH5" while
                                                    // this id receives retCode 1.
                                                    dataCallBack.add("getClientCodeH5", "{\"retCode\":\"" + "0"
                                                            + "\",\"retMsg\":\"授权码获取失败\"}")
                                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                                            + "\",\"retMsg\":\"成功\"}")
                                                }

                                            })

                                    } else if (dataCallBack.getParentkey("login") != -1) {
                                        dataCallBack.add("login", "{\"retCode\":\"" + "1"
                                                + "\",\"retMsg\":\"成功\"}")
                                        dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                                + "\",\"retMsg\":\"成功\"}")
                                    }
                                }

                                override fun onBind(isBind: Boolean) {
                                    if (!isBind) {
                                        // A failed bind records and sends retCode -6 to both the
                                        // "getClientCodeH5" key and this id.
                                        dataCallBack.add("getClientCodeH5", "{\"retCode\":\"" + "-6"
                                                + "\",\"retMsg\":\"绑定中国邮政会员失败，手机号已注册为中国邮政会员，且已绑定了本板块的其它用户。\"}")
                                        dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "-6"
                                                + "\",\"retMsg\":\"绑定中国邮政会员失败，手机号已注册为中国邮政会员，且已绑定了本板块的其它用户。\"}")
                                    }
                                }

                                override fun onFail(errorCode: String, errorMsg: String) {
                                    dataCallBack.add("getClientCodeH5", "{\"retCode\":\"" + errorCode
                                            + "\",\"retMsg\":\"" + errorMsg + "\"}")
                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + errorCode
                                            + "\",\"retMsg\":\"" + errorMsg + "\"}")

                                }

                                override fun onFail() {
                                    // A plain failure records and sends retCode -2 to both places.
                                    dataCallBack.add("getClientCodeH5", "{\"retCode\":\"" + "-2"
                                            + "\",\"retMsg\":\"未绑定未授权\"}")
                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "-2"
                                            + "\",\"retMsg\":\"未绑定未授权\"}")
                                }

                            })

                    } else {
                        // Cancellation is stored under "getClientCodeH5" and sent to this id with
                        // retCode -3.
                        dataCallBack.add("getClientCodeH5", "{\"retCode\":\"" + "-3"
                                + "\",\"retMsg\":\"授权操作已取消\"}")
                        dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "-3"
                                + "\",\"retMsg\":\"授权操作已取消\"}")
                    }
                }
            }

            override fun onFail(code: ErrorCode) {
                TODO("Not yet implemented")
            }

            override fun onFail() {
            }

            override fun onFail(code: String, msg: String) {
            }

        })

    }

    /**
     * 第三方信息授权
     */
    @JavascriptInterface
    fun loadUserThirdPartAuthStatus(id: Int, retCode: String) {
        // retCode "1" from the page continues to a temp code request using the target ids stored
        // by getClientCodeH5. Any other value records and sends -3.
        dataCallBack.add(id, "loadUserThirdPartAuthStatus")
        dataCallBack.getUrl(object : CallBack {
            override var tag: Int = id
            override fun onSuccess(data: String) {
                if (!TextUtils.isEmpty(data) && DevUtils.getInstance().isValidityUrl(data)) {
                    if (TextUtils.equals(retCode, "1")) {
                        LoginUtil.getInstance().getH5TempAuthCode(
                            LoginUtil.getInstance().targetBoardSysId,
                            LoginUtil.getInstance().targetChannelType,
                            object : LoginCallBack {
                                override var tag = id
                                override fun oAuth(isAuth: Boolean) {
                                }

                                override fun onBind(isBind: Boolean) {
                                }

                                // The temp code goes both to the "getClientCodeH5" key and to this
                                // id, so each gets the full payload with tempAuthCode.
                                override fun onSuccess() {
                                    dataCallBack.add("getClientCodeH5", "{\"retCode\":\"" + "1"
                                            + "\",\"retMsg\":\"成功\"" + ",\"tempAuthCode\":\""
                                            + LoginUtil.getInstance().tempAuthCode_H5 + "\"}")
                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                            + "\",\"retMsg\":\"成功\"" + ",\"tempAuthCode\":\""
                                            + LoginUtil.getInstance().tempAuthCode_H5 + "\"}")
                                }

                                override fun onFail(errorCode: String, errorMsg: String) {
                                    dataCallBack.add("getClientCodeH5", "{\"retCode\":\"" + errorCode
                                            + "\",\"retMsg\":\"" + errorMsg + "\"}")
                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + errorCode
                                            + "\",\"retMsg\":\"" + errorMsg + "\"}")
                                }

                                // A plain failure is recorded and sent with retCode 0 in both
                                // places.
                                override fun onFail() {
                                    dataCallBack.add("getClientCodeH5", "{\"retCode\":\"" + "0"
                                            + "\",\"retMsg\":\"授权码获取失败\"}")
                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "0"
                                            + "\",\"retMsg\":\"授权码获取失败\"}")
                                }

                            })
                    } else {
                        dataCallBack.add("getClientCodeH5", "{\"retCode\":\"" + "-3"
                                + "\",\"retMsg\":\"授权操作已取消\"}")
                        // id is used here instead of tag; both hold the same value.
                        dataCallBack.sendJSData(id, "{\"retCode\":\"" + "-3"
                                + "\",\"retMsg\":\"授权操作已取消\"}")
                    }
                }
            }

            override fun onFail(code: ErrorCode) {
                TODO("Not yet implemented")
            }

            override fun onFail() {
            }

            override fun onFail(code: String, msg: String) {
            }

        })
    }

    /**
     * 登录
     */
    @JavascriptInterface
    fun login(id: Int) {
        // Login forces the auth controller flow; each outcome answers this id unless a page is
        // opened instead.
        dataCallBack.add(id, "login")
        dataCallBack.getUrl(object : CallBack {
            override var tag: Int = id
            override fun onSuccess(data: String) {
                if (!TextUtils.isEmpty(data) && DevUtils.getInstance().isValidityUrl(data)) {
                    LoginUtil.getInstance().userAuthController(true,
                        object : LoginCallBack {
                            override var tag = id
                            // Missing authorization opens the plugin auth page with no reply; an
                            // isAuth of true replies with retCode -2.
                            override fun oAuth(isAuth: Boolean) {
                                if (!isAuth) {
                                    val intent = Intent(context, SlideWebActivity::class.java)
                                    intent.putExtra("PAGE", LoginUtil.getInstance().PLUGINAUTHPAGE)
                                    context.startActivity(intent)
                                } else {
                                    dataCallBack.sendJSData(tag, " {\"retCode\":\"" + "-2"
                                            + "\",\"retMsg\":\"未绑定未授权\"}")
                                }
                            }

                            override fun onBind(isBind: Boolean) {
                                // After a failed bind the bind flow is retried once through
                                // bindUserAuthController: success gives retCode 1, a second bind
                                // failure gives -6, a plain failure gives -2.
                                if (!isBind) {
                                    LoginUtil.getInstance()
                                        .bindUserAuthController(object : LoginCallBack {
                                            override var tag = id
                                            override fun oAuth(isAuth: Boolean) {
                                            }

                                            override fun onSuccess() {
                                                dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                                        + "\",\"retMsg\":\"成功\"}")
                                            }

                                            override fun onBind(isBind: Boolean) {
                                                if (!isBind) {
                                                    dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "-6"
                                                            + "\",\"retMsg\":\"绑定中国邮政会员失败，手机号已注册为中国邮政会员，且已绑定了本板块的其它用户。\"}")
                                                }
                                            }

                                            override fun onFail(errorCode: String, errorMsg: String) {
                                                dataCallBack.sendJSData(tag, "{\"retCode\":\"" + errorCode
                                                        + "\",\"retMsg\":\"" + errorMsg + "\"}")
                                            }

                                            override fun onFail() {
                                                dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "-2"
                                                        + "\",\"retMsg\":\"未绑定未授权\"}")
                                            }

                                        })

                                }
                            }

                            override fun onSuccess() {
                                // The token is saved under "pluginToken" in the "plugin" store
                                // before success is reported, the same step getClientCodeH5 takes.
                                SPUtils.putKeyValue(
                                    context, "plugin",
                                    "pluginToken",
                                    LoginUtil.getInstance().token
                                )
                                dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "1"
                                        + "\",\"retMsg\":\"成功\"}")

                            }

                            override fun onFail(errorCode: String, errorMsg: String) {
                                dataCallBack.sendJSData(tag, "{\"retCode\":\"" + errorCode
                                        + "\",\"retMsg\":\"" + errorMsg + "\"}")

                            }

                            // A login that fails without details gives retCode 0.
                            override fun onFail() {
                                dataCallBack.sendJSData(tag, "{\"retCode\":\"" + "0"
                                        + "\",\"retMsg\":\"token获取失败\"}")
                            }
                        }, true)
                }
            }

            override fun onFail(code: ErrorCode) {
                TODO("Not yet implemented")
            }

            override fun onFail() {
            }

            override fun onFail(code: String, msg: String) {
            }

        })
    }

    /**
     * 该方法用于弹出浏览器以打开指定 URL
     */
    @JavascriptInterface
    fun openUrlAtAppBrowser(id: Int, url: String) {
        // ACTION_VIEW with the BROWSABLE category hands the URL to an external handler such as a
        // browser; no id is registered and no reply is sent. startActivity throws
        // ActivityNotFoundException when no app can handle the URI.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        val uri = Uri.parse(url)
        intent.data = uri
        context.startActivity(intent)
    }

    /**
     *输出toast
     * @String msg 提示信息
     * @String keepInterval 提示信息的显示时长
     */
    @JavascriptInterface
    fun showNativeToast(id: Int, msg: String, keepInterval: String) {
        try {
            // keepInterval is parsed as seconds: "1.5" or "2" gives a short toast, "3" a long one.
            // A non-number like "abc" throws NumberFormatException and falls through to the short
            // toast in the catch.
            if (keepInterval.toFloat() <= 2) {
                ToastUtils.showToast(context, msg, Toast.LENGTH_SHORT, Gravity.BOTTOM)
            } else {
                ToastUtils.showToast(context, msg, Toast.LENGTH_LONG, Gravity.BOTTOM)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(context, msg, Toast.LENGTH_SHORT, Gravity.BOTTOM)
        }
    }
}
