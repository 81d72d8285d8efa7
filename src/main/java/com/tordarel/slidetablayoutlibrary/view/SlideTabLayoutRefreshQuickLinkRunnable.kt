/*
 * Clears the tab lists and the screen cache, then requests the view data again, with
 * SlideTabLayoutRefreshQuickLinkCallBack handling the reply. Unlike the fetch runnable, it leaves
 * the current views, visibility and tab width unchanged.
 */
package com.tordarel.slidetablayoutlibrary.view

import com.tordarel.slidetablayoutlibrary.utils.OkHttpUtils
import com.tordarel.slidetablayoutlibrary.utils.SlideTabLayoutManager

internal class SlideTabLayoutRefreshQuickLinkRunnable(private val layout: SlideTabLayout) :
    Runnable {
    override fun run() {

        try {
            layout.tabInfoList.clear()
            layout.tabList.clear()
            layout.screenUtil.clearCache()
            OkHttpUtils.builder().url("/pluginfo/view")
                .addParamForm("boardSysId", SlideTabLayoutManager.instance.bowClientInfo?.getChannelId())
                .get().async(
                    SlideTabLayoutRefreshQuickLinkCallBack(
                        layout
                    )
                )

        } catch (e: Exception) {
            // If the request setup throws, polling is started again.
            layout.startPolling()
            e.printStackTrace()
        }
    }
}
