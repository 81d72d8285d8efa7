/*
 * Sends one check request, but only when the layout's context is an Activity that is not
 * finishing. Otherwise nothing is sent, and no further check is scheduled from here.
 */
package com.tordarel.slidetablayoutlibrary.view

import android.app.Activity
import com.tordarel.slidetablayoutlibrary.utils.OkHttpUtils

// 刷新数据Runnable
class SlideTabLayoutStartPollingRunnable(val layout: SlideTabLayout) :
    Runnable {
    // 定时刷新
    override fun run() {
        if (layout.getContext() is Activity && !(layout.getContext() as Activity).isFinishing) {
            OkHttpUtils.builder()
                .url("/pluginfo/check")
                .get()
                .async(SlideTabLayoutStartPollingCallBack(this))
        }
    }
}
