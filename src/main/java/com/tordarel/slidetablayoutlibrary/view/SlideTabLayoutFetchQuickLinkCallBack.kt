/*
 * Handles the reply to the first quick-link request, which SlideTabLayoutFetchQuickLinkRunnable
 * sends. If fastjson accepts the body and its code matches, the nested data becomes
 * layout.dataBean, its gray flag is copied into the shared SlideTabLayoutManager singleton, and
 * MESSAGEINIT is sent to the layout's handler to build the tabs. Invalid JSON, a code that does
 * not match, a conversion exception or a transport failure each post a block that hides the layout
 * and logs the cause. Only the exception path and onFailure also call startPolling.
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

class SlideTabLayoutFetchQuickLinkCallBack(private val layout: SlideTabLayout) :
    ICallBack {
    override var loginCallBack: LoginCallBack? = null

    override fun onSuccessful(call: Call?, data: String?) {
        if (JSON.isValid(data)) {
            val viewData = JSON.parseObject(data, ViewData::class.java)
            // The code is compared as text, so a missing or null code goes to the else branch.
            if (TextUtils.equals(viewData.code, "000000")) {
                try {
                    // The data field is itself a JSON string that is parsed into a Map and then
                    // converted to a DataBean. An exception from either step falls into the catch
                    // below.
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
                    // If messageHandler is null, dataBean is still stored but no init message is
                    // sent.
                    layout.messageHandler?.sendEmptyMessage(layout.MESSAGEINIT)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // View.post runs this block on the view's UI thread, where visibility changes
                    // are made.
                    layout.post(Runnable {
                        layout.startPolling()
                        layout.setVisibility(View.GONE)
                        Log.e(layout.TAG, "数据解析失败：" + e.message)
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
            layout.startPolling()
            layout.setVisibility(View.GONE)
            Log.e(layout.TAG, "报错啦：" + errorMsg!!)

        })
    }

}
