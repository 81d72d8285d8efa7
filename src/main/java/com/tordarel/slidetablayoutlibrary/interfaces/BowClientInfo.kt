package com.tordarel.slidetablayoutlibrary.interfaces

/**
 * 客户端数据接口扩展
 * */

interface BowClientInfo{

    /**
     * 获取渠道号回调
     * */
    fun bindClientReturnCode(callBack: CallBack)

    /**
     * @param callBack 获取code回调
     * @param needAccess 是否需要token
     *
     * */
    fun getCode(callBack: CallBack,needAccess:Boolean)

    /**渠道号*/
    fun getChannelId():String

    /**登录状态*/
    fun loginState(callBack: CallBack)

    /**
     * h5调用原生的方法
     *
     * @param methodName methodName 方法名称
     * @param params params 参数
     * @param callBack 返回给h5
     *
     * */
    fun sendWebMethodToApp(methodName:String, params:String?, callBack: WebCallBack)

}
