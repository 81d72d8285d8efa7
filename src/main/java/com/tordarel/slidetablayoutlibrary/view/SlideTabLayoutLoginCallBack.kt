/*
 * Turns a login outcome into the layout's next step. Success, failure and a false bind result all
 * reload quick links, and success also saves the token. A true auth result opens SlideWebActivity.
 * A true bind result calls userAuthController with a SlideTabLayoutLoginBindCallBack that wraps
 * this object.
 */
package com.tordarel.slidetablayoutlibrary.view

import android.content.Intent
import com.tordarel.slidetablayoutlibrary.activity.SlideWebActivity
import com.tordarel.slidetablayoutlibrary.interfaces.LoginCallBack
import com.tordarel.slidetablayoutlibrary.utils.LoginUtil
import com.tordarel.slidetablayoutlibrary.utils.SPUtils

/**
 * layout is public so that SlideTabLayoutLoginBindCallBack can reach it.
 */
class SlideTabLayoutLoginCallBack(val layout: SlideTabLayout) : LoginCallBack {
    override var tag: Int = -1

    override fun onSuccess() {
        layout.fetchQuickLink("", "")

        SPUtils.putKeyValue(
            layout.getContext(),
            "plugin",
            "pluginToken",
            LoginUtil.getInstance().token
        )
    }

    override fun oAuth(isAuth: Boolean) {
        if (isAuth) {
            layout.getContext().startActivity(
                Intent(
                    layout.getContext(),
                    SlideWebActivity::class.java
                )
            )
        }

    }

    override fun onBind(isBind: Boolean) {
        if (isBind) {
            // The bind callback receives this auth result, so its onSuccess saves the token and
            // reloads quick links.
            LoginUtil.getInstance()
                .userAuthController(false, SlideTabLayoutLoginBindCallBack(this), true)
        } else {
            //走接口获取引用内容
            layout.fetchQuickLink("", "")
        }
    }

    override fun onFail(errorCode: String, errorMsg: String) {
        layout.fetchQuickLink("", "")
    }

    override fun onFail() {
        layout.fetchQuickLink("", "")
    }

}
