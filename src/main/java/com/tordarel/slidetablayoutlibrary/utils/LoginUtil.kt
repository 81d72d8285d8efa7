/*
 * Drives a plugin login through a host client reached via BowClientInfo. It asks the host for its
 * login state, then for a temporary auth code, and trades that code over HTTP for a token. One
 * shared instance holds the session state that every step reads and writes: token, temporary code,
 * board system id and white list. The steps run as a chain: userAuthController or
 * bindUserAuthController lead to pluginLogin, and the token it stores is later sent as a header by
 * getH5TempAuthCode. Each outcome reaches the caller through a single LoginCallBack, and failure
 * paths empty the token or the whole cached session before reporting.
 */
package com.tordarel.slidetablayoutlibrary.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.webkit.WebStorage
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tordarel.slidetablayoutlibrary.enums.ErrorCode
import com.tordarel.slidetablayoutlibrary.interfaces.BowClientInfo
import com.tordarel.slidetablayoutlibrary.interfaces.CallBack
import com.tordarel.slidetablayoutlibrary.interfaces.LoginCallBack
import com.tordarel.slidetablayoutlibrary.interfaces.http.ICallBack
import okhttp3.Call

/**
 * The private constructor means the only instance is the one built by InstanceHelper and handed
 * out by getInstance.
 */
class LoginUtil private constructor() {
    /**
     * Each entry point fills this lazily from SlideTabLayoutManager only when it is still null, so
     * a value the caller assigned first takes precedence.
     */
    var bowClientInfo: BowClientInfo? = null

    val H5AUTHPAGE="H5AUTHPAGE"
    val PLUGINAUTHPAGE="PLUGINAUTHPAGE"
    val TAG="LoginUtil"
    var userAuthUrl:String="/auth/tacLogon"

    /**
     * As a Kotlin object, this holder is initialised on first access, so the singleton is created
     * only when getInstance is first called.
     */
    object InstanceHelper {
        val sSingle = LoginUtil()
    }

    /**
     * Keeps the comma-split list in memory and also persists the raw string under key whiteList in
     * the plugin preferences, so getWhiteList can rebuild it after a cache reset; for example,
     * "a,b" gives [a, b].
     */
    fun saveWhiteList(context: Context, whiteList:String){
        this.whiteList=whiteList.split(",") as MutableList<String>
        SPUtils.putKeyValue(context, "plugin", "whiteList", whiteList)
    }

    /**
     * Returns the in-memory list when it is non-empty; otherwise it reloads from preferences and
     * returns null when nothing, or an empty string, is stored.
     */
    fun getWhiteList(context: Context): List<String>? {
        if (whiteList != null && !whiteList!!.isEmpty()) {
            return whiteList
        }

        val whiteListStr = SPUtils.getStringValue(context, "plugin", "whiteList") ?: return null

        if (TextUtils.isEmpty(whiteListStr)) {
            return null
        }

        // Caches the reloaded list so later calls skip the preferences read until clearCache or
        // clearPluginCashe sets it back to null.
        this.whiteList = whiteListStr.split(",") as MutableList<String>

        return this.whiteList
    }

    /**
     * Starts the full login by asking the host for its login state; retCode 1 records the channel
     * id as boardSysId and continues to getPluginCode. Every other outcome (invalid JSON, another
     * retCode, any failure callback) first clears the cached session, then continues anyway when
     * forceLogin is true or reports the failure to loginCallBack when it is false. needAccess is
     * passed through untouched.
     */
    fun userAuthController(needAccess: Boolean, loginCallBack:LoginCallBack, forceLogin: Boolean){
        if(bowClientInfo == null){
            bowClientInfo = SlideTabLayoutManager.instance.bowClientInfo
        }
        bowClientInfo?.loginState(object:CallBack{
            override var tag: Int = loginCallBack.tag

            override fun onSuccess(data: String) {
                if(DataCheckUtil.instance.isValideJSONData(data)){
                    var dataResult:JSONObject = JSON.parseObject(data)

                    // TextUtils.equals returns false against null, so a reply without retCode
                    // takes the not-logged-in branch.
                    if(TextUtils.equals("1",dataResult.getString("retCode"))){
                        boardSysId = bowClientInfo?.getChannelId()!!

                        getPluginCode(needAccess, loginCallBack)
                    }
                    else{
                        clearPluginCashe()
                        if(forceLogin){
                            getPluginCode(needAccess, loginCallBack)
                        }
                        else{
                            loginCallBack.onFail()
                        }
                    }
                }
                else{
                    clearPluginCashe()
                    if(forceLogin){
                        getPluginCode(needAccess, loginCallBack)
                    }
                    else{
                        loginCallBack.onFail()
                    }
                }
            }
            override fun onFail(){
                clearPluginCashe()
                if(forceLogin){
                    getPluginCode(needAccess, loginCallBack)
                }
                else{
                    loginCallBack.onFail()
                }
            }

            // Maps the two listed ErrorCode values to the string codes -1 and -2 with fixed
            // messages; a value not listed leaves both strings empty.
            override fun onFail(code: ErrorCode) {
                var errorcode = ""
                var errorMessage = ""

                when(code){
                    ErrorCode.REQUESTFAILED->{errorcode="-1";errorMessage="\u524D\u65B9\u62E5\u6324\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5"}
                    ErrorCode.CANCELLOGIN->{errorcode="-2";errorMessage="\u53D6\u6D88\u767B\u5F55"}
                }
                clearPluginCashe()
                if(forceLogin){
                    getPluginCode(needAccess, loginCallBack)
                }
                else{
                    loginCallBack.onFail(errorcode,errorMessage)
                }
            }

            override fun onFail(code: String, msg: String) {
                clearPluginCashe()
                if(forceLogin){
                    getPluginCode(needAccess, loginCallBack)
                }
                else{
                    loginCallBack.onFail(code,msg)
                }
            }
        })
    }

    /**
     * Asks the host for a temporary auth code, passing needAccess along, and picks the next step
     * from the nested data object. On code 000000, a bound user with a usable tempAuthCode goes on
     * to pluginLogin. A bound user without one gets an empty token and either oAuth(mandateStatus
     * is 1), when needAccess is set, or onBind(true). An unbound user gets onBind(false), and any
     * error response clears the token and reports its code and message.
     */
    private fun getPluginCode (needAccess: Boolean, loginCallBack:LoginCallBack){
        try{
            bowClientInfo?.getCode(object : CallBack {
                override var tag: Int = loginCallBack.tag

                override fun onSuccess(data: String){
                    Log.e(TAG, "onSuccess")
                    if(DataCheckUtil.instance.isValideJSONData(data)){
                        var loginInfo: JSONObject = JSON.parseObject(data)

                        if (TextUtils.equals(loginInfo.getString("code"), "000000")&&DataCheckUtil.instance.isValideJSONData(loginInfo.getString("data"))) {
                            var data:JSONObject? = JSON.parseObject(loginInfo.getString("data"))
                            // Reset before parsing so that a code left over from an earlier login
                            // is never sent by pluginLogin.
                            tempAuthCode = ""
                            if(data!=null && data!!.containsKey("tempAuthCode")){
                                tempAuthCode = data!!.getString("tempAuthCode")
                            }
                            if(data != null&& data!!.containsKey("bindStatus")){
                                if(TextUtils.equals("1",data!!.getString("bindStatus"))){
                                    // The literal text "null" is handled like an empty code, so
                                    // tempAuthCode "null" takes the no-code branch rather than
                                    // attempting pluginLogin.
                                    if (TextUtils.isEmpty(tempAuthCode)||TextUtils.equals("null", tempAuthCode)) {
                                        token = ""
                                        if (needAccess) {
                                            loginCallBack.oAuth(
                                                TextUtils.equals(
                                                    "1",
                                                    data!!.getString("mandateStatus")
                                                )
                                            )
                                        } else {
                                            // bindStatus is already known to be 1 here, so this
                                            // reports true.
                                            loginCallBack.onBind(TextUtils.equals("1",data!!.getString("bindStatus")))
                                        }
                                    } else {
                                        pluginLogin(loginCallBack)
                                    }
                                }
                                else{
                                    loginCallBack.onBind(false)
                                }
                            }
                        } else {
                            clearToken(loginCallBack, loginInfo.getString("code"), loginInfo.getString("msg"))
                        }
                    } else {
                        clearToken(loginCallBack, "-1", "\u524D\u65B9\u62E5\u6324\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5")
                    }
                }

                override fun onFail(){
                    Log.e(TAG, "onfail: ")
                    clearToken(loginCallBack, "-1", "\u524D\u65B9\u62E5\u6324\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5")
                }

                override fun onFail(code: ErrorCode){
                    var errorcode = ""
                    var errorMessage = ""

                    when(code){
                        ErrorCode.REQUESTFAILED->{errorcode="-1";errorMessage="\u524D\u65B9\u62E5\u6324\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5"}
                        ErrorCode.CANCELLOGIN->{errorcode="-2";errorMessage="\u53D6\u6D88\u767B\u5F55"}
                    }
                    clearToken(loginCallBack, errorcode, errorMessage)
                }

                override fun onFail(code: String, msg: String) {
                    Log.e(TAG,"onFail(code: String, msg: String)")
                    clearToken(loginCallBack, code, msg)
                }
            },needAccess)
        }catch(e:Exception){
            // Exceptions thrown while starting the host call are only printed, and loginCallBack
            // receives no result.
            e.printStackTrace()
        }
    }

    /**
     * Trades boardSysId and tempAuthCode for a token by POSTing to userAuthUrl with channelType
     * APP, so it must run after getPluginCode or bindUserAuthController has set tempAuthCode. Code
     * 000000 with a valid data object stores the token and fires onSuccess. Every other outcome
     * empties the token and fails, using -4 for transport errors and for non-JSON replies.
     */
    private fun pluginLogin(loginCallBack: LoginCallBack) {

        if (bowClientInfo == null) {
            bowClientInfo=SlideTabLayoutManager.instance.bowClientInfo
        }

        // Re-reads the channel id on every exchange, because clearPluginCashe on the forceLogin
        // path of userAuthController empties boardSysId before this runs.
        boardSysId = bowClientInfo!!.getChannelId()

        OkHttpUtils.builder()
                .url(userAuthUrl)
                .addParam("boardSysId", boardSysId)
                .addParam("channelType", "APP")
                .addParam("tempAuthCode", tempAuthCode)
                .post(true).async(object : ICallBack {
                    // Fills the loginCallBack property that ICallBack declares with the caller's
                    // callback.
                    override var loginCallBack: LoginCallBack? = loginCallBack

                    override fun onSuccessful(call: Call?, response: String?) {
                        if (DataCheckUtil.instance.isValideJSONData(response)) {
                            var result: JSONObject = JSON.parseObject(response)
                            if (TextUtils.equals(result.getString("code"), "000000")) {
                                val json = result.getString("data")
                                if(DataCheckUtil.instance.isValideJSONData(json)){
                                    // This stored token is what loginState checks and what
                                    // getH5TempAuthCode sends as its header.
                                    token = JSON.parseObject(json).getString("token")
                                    loginCallBack.onSuccess()
                                }
                                else{
                                    // Data that is present but not a JSON object ends in the
                                    // no-argument onFail rather than a coded failure.
                                    clearToken(loginCallBack)
                                }
                            } else {
                                clearToken(loginCallBack, result.getString("code"), result.getString("msg"))
                            }
                        } else {
                            clearToken(loginCallBack, "-4", "\u524D\u65B9\u62E5\u6324\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002")
                        }
                    }

                    override fun onFailure(call: Call?, errorMsg: String?) {
                        clearToken(loginCallBack, "-4", "\u524D\u65B9\u62E5\u6324\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002")
                    }
                })
    }

    /**
     * Continues after the host's binding step: it reads the returned temporary code and, when
     * bindStatus is 1, goes straight to pluginLogin. Unlike getPluginCode, it never checks
     * mandateStatus or needAccess. Failures empty only the token and leave the rest of the session
     * in place.
     */
    fun bindUserAuthController(loginCallBack: LoginCallBack){
        if(bowClientInfo == null){
            bowClientInfo = SlideTabLayoutManager.instance.bowClientInfo
        }
        bowClientInfo?.bindClientReturnCode(object : CallBack{
            override var tag: Int = loginCallBack.tag

            override fun onSuccess(data: String) {
                if(DataCheckUtil.instance.isValideJSONData(data)){
                    var loginInfo = JSON.parseObject(data)
                    if (TextUtils.equals("000000", loginInfo.getString("code")) && DataCheckUtil.instance.isValideJSONData(loginInfo.getString("data"))) {
                        var data:JSONObject = JSON.parseObject(loginInfo.getString("data"))
                        // The elvis operator keeps tempAuthCode non-null when the key is absent,
                        // so pluginLogin then sends an empty code.
                        tempAuthCode = data.getString("tempAuthCode") ?: ""
                        if(TextUtils.equals(data.getString("bindStatus"),"1")){
                            pluginLogin(loginCallBack)
                        }
                        else{
                            loginCallBack.onBind(false)
                        }
                    }
                    else{
                        clearToken(loginCallBack, loginInfo.getString("code"), loginInfo.getString("msg"))
                    }
                }
                else{
                    clearToken(loginCallBack, "-1", "前方拥挤，请稍后重试")
                }
            }

            override fun onFail(){
                clearToken(loginCallBack, "-1", "前方拥挤，请稍后重试")
            }

            override fun onFail(code: ErrorCode){
                var errorcode = ""
                var errorMessage = ""

                when(code){
                    ErrorCode.REQUESTFAILED->{errorcode="-1";errorMessage="前方拥挤，请稍后重试"}
                    ErrorCode.CANCELLOGIN->{errorcode="-2";errorMessage="取消登录"}
                }
                clearToken(loginCallBack, errorcode, errorMessage)
            }

            override fun onFail(code: String, msg: String) {
                clearToken(loginCallBack, code, msg)
            }
        })
    }

    /**
     * Both overloads empty the token before reporting, so a failed step never leaves an older
     * token for getH5TempAuthCode or loginState to pick up.
     */
    private fun clearToken(loginCallBack: LoginCallBack) {
        token = ""
        loginCallBack.onFail()
    }

    private fun clearToken(loginCallBack: LoginCallBack, errorCode: String, errorMessge: String) {
        token = ""
        loginCallBack.onFail(errorCode, errorMessge)
    }

    var h5TempAuthCodeUrl="/tac/apply"
    var tempAuthCode_H5:String="123456"
    /**
     * Requests a temporary code for another board system, sending the current token as a header
     * and its own boardSysId, so it depends on an earlier successful pluginLogin. mandateStatus 1
     * stores the code in tempAuthCode_H5 and calls onSuccess; any other status calls oAuth(true).
     * Unlike the login steps, failures here report -5 or the server's code without touching the
     * token.
     */
    fun getH5TempAuthCode(targetBoardSysId: String,targetChannelType:String, loginCallBack: LoginCallBack){

        OkHttpUtils.builder()
                .url(h5TempAuthCodeUrl)
                .addHeader("token", token)
                .addParam("boardSysId", boardSysId)
                .addParam("channelType", "APP")
                .addParam("targetBoardSysId",targetBoardSysId)
                .addParam("targetChannelType",targetChannelType)
                .post(true)
                .async(object : ICallBack {
                    override var loginCallBack: LoginCallBack? = loginCallBack

                    override fun onSuccessful(call: Call?, data: String?) {
                        if (!DataCheckUtil.instance.isValideJSONData(data)) {
                            // Non-JSON replies go through onFailure so that they yield the same -5
                            // result as transport errors.
                            onFailure(call, data)
                            return
                        }
                        var h5TempAuthData=JSON.parseObject(data)
                        if(TextUtils.equals("000000",h5TempAuthData.getString("code"))&&DataCheckUtil.instance.isValideJSONData(h5TempAuthData.getString("data"))){
                            var data:JSONObject = JSON.parseObject(h5TempAuthData.getString("data"))
                            if(TextUtils.equals("1",data.getString("mandateStatus"))){
                                tempAuthCode_H5 = data.getString("tempAuthCode")
                                loginCallBack.onSuccess()
                            } else{
                                loginCallBack.oAuth(true)
                            }
                        }
                        else{
                            loginCallBack.onFail(h5TempAuthData.getString("code"),h5TempAuthData.getString("msg"))
                        }
                    }

                    override fun onFailure(call: Call?, errorMsg: String?) {
                        loginCallBack.onFail("-5","前方拥挤，请稍后重试！")
                    }
                })

    }

    /**
     * Reports onSuccess only when the host returns retCode 1 and a plugin token is cached; for
     * example, retCode 1 with an empty token gives onFail. Only the ErrorCode failure path empties
     * the token; the other paths leave all state unchanged.
     */
    fun loginState(loginCallBack: LoginCallBack) {
        if (bowClientInfo == null) {
            bowClientInfo = SlideTabLayoutManager.instance.bowClientInfo
        }
        bowClientInfo?.loginState(object : CallBack{
            override var tag: Int = loginCallBack.tag

            override fun onSuccess(data: String){
                if(DataCheckUtil.instance.isValideJSONData(data)){
                    var dataResult:JSONObject = JSON.parseObject(data)

                    if(TextUtils.equals("1",dataResult.getString("retCode"))){
                        if (TextUtils.isEmpty(token)) {
                            loginCallBack.onFail()
                        } else {
                            loginCallBack.onSuccess()
                        }
                    }
                    else{
                        loginCallBack.onFail()
                    }
                }
                else{
                    loginCallBack.onFail()
                }
            }

            override fun onFail(){
                loginCallBack.onFail()
            }

            override fun onFail(code: ErrorCode) {
                var errorcode = ""
                var errorMessage = ""

                when(code){
                    ErrorCode.REQUESTFAILED->{errorcode="-1";errorMessage="\u524D\u65B9\u62E5\u6324\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5"}
                    ErrorCode.CANCELLOGIN->{errorcode="-2";errorMessage="\u53D6\u6D88\u767B\u5F55"}
                }
                clearToken(loginCallBack, errorcode, errorMessage)
            }

            override fun onFail(code: String, msg: String) {
                loginCallBack.onFail(code,msg)
            }
        })

    }

    /**
     * Resets every session field and blanks the stored pluginToken, then deletes all WebView web
     * storage; clearPluginCashe does the same except for the final web storage step.
     */
    fun clearCache() {
        whiteList = null
        token = ""
        tempAuthCode = ""
        boardSysId = ""

        clientLoginState = false
        pluginLoginState = false
        tokenTimeStamp = 0
        transmissionKey = ""

        // The context for the preferences write comes from the bottom slide view's content view,
        // so when either is null the stored pluginToken is left as it was.
        val bottomSlideView = SlideTabLayoutManager.instance.bottomSlideView
        if (bottomSlideView != null) {
            val view = bottomSlideView.getContentView()
            if (view != null) {
                val ctx = view.context
                if (ctx != null) {
                    SPUtils.putKeyValue(ctx, "plugin", "pluginToken","")
                }
            }
        }

        // WebStorage.deleteAllData clears the JavaScript storage of every origin used by WebViews
        // in this app, not only pages opened by this class.
        WebStorage.getInstance().deleteAllData()
    }

    /**
     * userAuthController calls this on every non-success path, so a failed or unknown host login
     * discards the whole cached session while keeping web storage.
     */
    fun clearPluginCashe() {
        whiteList = null
        token = ""
        tempAuthCode = ""
        boardSysId = ""

        clientLoginState = false
        pluginLoginState = false
        tokenTimeStamp = 0
        transmissionKey = ""

        val bottomSlideView = SlideTabLayoutManager.instance.bottomSlideView
        if (bottomSlideView != null) {
            var view = bottomSlideView.getContentView()
            if (view != null) {
                var ctx = view.context
                if (ctx != null) {
                    SPUtils.putKeyValue(ctx, "plugin", "pluginToken","")
                }
            }
        }
    }

    var whiteList: List<String>?=null
    var targetChannelType: String = ""
    var targetBoardSysId: String = ""
    /**
     * An empty string means no plugin token; loginState and the no-code branch of getPluginCode
     * both rely on this convention.
     */
    var token: String = ""
    var tempAuthCode:String = ""
    /**
     * Set from the host channel id and sent as a parameter on both HTTP requests in this class.
     */
    var boardSysId: String = ""
    var transmissionKey: String = ""
    var tokenTimeStamp: Long = 0
    var clientLoginState = false //是否客户端登录
    var pluginLoginState = false //是否拿到auth token

    companion object {
        /**
         * Every caller shares this one instance, so the session fields above are common to all of
         * them.
         */
        fun getInstance() = InstanceHelper.sSingle
    }
}
