/*
 * Handles the reply to the refresh request from SlideTabLayoutRefreshQuickLinkRunnable. Its
 * success path matches the initial fetch callback: valid JSON with a matching code becomes
 * layout.dataBean, updates the gray flag in SlideTabLayoutManager and sends MESSAGEREFRESH to the
 * layout's handler. The error paths differ. A conversion exception hides the layout and logs the
 * response code without restarting polling. Only a transport failure in onFailure calls
 * startPolling.
 */
package com.tordarel.slidetablayoutlibrary.view

import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSON
import com.tordarel.slidetablayoutlibrary.interfaces.LoginCallBack
import com.tordarel.slidetablayoutlibrary.interfaces.http.ICallBack
import com.tordarel.slidetablayoutlibrary.model.responsemodel.ViewData
import com.tordarel.slidetablayoutlibrary.utils.MapToObj
import com.tordarel.slidetablayoutlibrary.utils.SlideTabLayoutManager
import okhttp3.Call

class SlideTabLayoutRefreshQuickLinkCallBack(private val layout: SlideTabLayout) :
    ICallBack {
    override var loginCallBack: LoginCallBack? = null

    override fun onSuccessful(call: Call?, data: String?) {
        if (JSON.isValid(data)) {
            val viewData = JSON.parseObject(data, ViewData::class.java)
            // The code is compared as text. A missing code, or one that does not match, hides the
            // layout.
            if (TextUtils.equals(viewData.code, "000000")) {
                try {
                    // The nested data string is parsed into a Map and then converted to a
                    // DataBean. An exception from either step is caught below.
                    layout.dataBean = MapToObj.mapToObj(
                        JSON.parseObject(viewData.data, Map::class.java),
                        ViewData.DataBean::class.java
                    )
                    // A missing gray flag is stored as 0.
                    // 获取灰度配置
                    SlideTabLayoutManager.instance.isGray = (
                        if (layout.dataBean?.isGray
                            != null
                        ) layout.dataBean?.isGray!!
                        else 0
                    )
                    // If messageHandler is null, dataBean is still updated but the refresh message
                    // is not sent.
                    layout.messageHandler?.sendEmptyMessage(layout.MESSAGEREFRESH)
                } catch (e: Exception) {
                    e.printStackTrace()
                    layout.post(Runnable {
                        layout.setVisibility(View.GONE)
                        Log.e(layout.TAG, "状态异常：" + viewData.code)
                    })
                }
            } else {
                layout.post(Runnable {
                    layout.setVisibility(View.GONE)
                    Log.e(layout.TAG, "状态异常：" + viewData.code)
                })
            }
        } else {
            layout.post(Runnable {
                layout.setVisibility(View.GONE)
                Log.e(
                    layout.TAG,
                    "JSON数据格式有误，无法解析"
                )
            })
        }
    }

    override fun onFailure(call: Call?, errorMsg: String?) {
        layout.post(Runnable {
            // View.post runs this block on the view's UI thread.
            layout.startPolling()
            layout.setVisibility(View.GONE)
            Log.e(layout.TAG, "报错啦：" + errorMsg!!)

        })
    }

}
