/*
 * Resets the layout to an empty, hidden state and then requests the quick-link view data. The
 * reply is handled by SlideTabLayoutFetchQuickLinkCallBack.
 */
package com.tordarel.slidetablayoutlibrary.view

import android.view.View
import com.tordarel.slidetablayoutlibrary.utils.OkHttpUtils
import com.tordarel.slidetablayoutlibrary.utils.SlideTabLayoutManager

internal class SlideTabLayoutFetchQuickLinkRunnable(private val layout: SlideTabLayout) :
    Runnable {
    override fun run() {

        try {
            layout.slideLayoutManager.tabWidth = 0
            layout.tabInfoList.clear()
            layout.tabList.clear()
            layout.setVisibility(View.GONE)
            layout.removeAllViews()
            layout.invalidate()
            layout.screenUtil.clearCache()
            // The channel id from bowClientInfo is sent as boardSysId. If bowClientInfo is null,
            // the value passed is null.
            OkHttpUtils.builder().url("/pluginfo/view")
                .addParamForm("boardSysId", SlideTabLayoutManager.instance.bowClientInfo?.getChannelId())
                .get().async(
                    SlideTabLayoutFetchQuickLinkCallBack(
                        layout
                    )
                )

        } catch (e: Exception) {
            // If the reset or the request setup throws, polling is started again.
            layout.startPolling()
            e.printStackTrace()
        }
    }
}
