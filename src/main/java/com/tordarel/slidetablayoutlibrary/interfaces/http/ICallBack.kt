/*
 * HTTP result callback that gets the OkHttp Call with either the response text or an error
 * message.
 */
package com.tordarel.slidetablayoutlibrary.interfaces.http

import com.tordarel.slidetablayoutlibrary.interfaces.LoginCallBack
import okhttp3.Call

/**
 *网络请求回调
 */
interface ICallBack {

    fun onSuccessful(call: Call?, data:String?)

    fun onFailure(call: Call?,errorMsg:String?)

    var loginCallBack:LoginCallBack?
}
