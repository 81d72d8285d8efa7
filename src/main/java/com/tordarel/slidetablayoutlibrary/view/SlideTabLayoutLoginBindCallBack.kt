/*
 * This login callback is used after a bind check. Every outcome reloads quick links through
 * fetchQuickLink with empty arguments, and on success the login token is also saved under
 * plugin/pluginToken.
 */
package com.tordarel.slidetablayoutlibrary.view

import com.tordarel.slidetablayoutlibrary.interfaces.LoginCallBack
import com.tordarel.slidetablayoutlibrary.utils.LoginUtil
import com.tordarel.slidetablayoutlibrary.utils.SPUtils

/**
 * The outer SlideTabLayoutLoginCallBack is kept only to reach its layout.
 */
class SlideTabLayoutLoginBindCallBack(private val loginCallBack: SlideTabLayoutLoginCallBack) :
    LoginCallBack {
    override var tag: Int = -1

    override fun onSuccess() {
        //走接口获取引用内容
        loginCallBack.layout.fetchQuickLink("", "")
        SPUtils.putKeyValue(
            loginCallBack.layout.getContext(),
            "plugin",
            "pluginToken",
            LoginUtil.getInstance().token
        )
    }

    override fun onFail(errorCode: String, errorMsg: String) {
        loginCallBack.layout.fetchQuickLink("", "")
    }

    override fun onFail() {
        loginCallBack.layout.fetchQuickLink("", "")
    }

    /**
     * Auth and bind results are ignored here, so this callback starts no further flow.
     */
    override fun oAuth(isAuth: Boolean) {}

    override fun onBind(isBind: Boolean) {}

}
