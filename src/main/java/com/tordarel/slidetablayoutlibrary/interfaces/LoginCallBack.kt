package com.tordarel.slidetablayoutlibrary.interfaces

/**
 * 登录状态接口
 *
 * */
interface LoginCallBack {

    /**未登录，登录成功*/
    fun onSuccess()

    /**未登录，登录失败*/
    fun onFail()

    /**登录失败*/
    fun onFail(errorCode:String,errorMsg:String)

    /**已登录，授权成功*/
    fun oAuth(isAuth:Boolean)

    /**未登录，是否绑定 */
    fun onBind(isBind:Boolean)

    /**添加标记*/
    var tag:Int
}
