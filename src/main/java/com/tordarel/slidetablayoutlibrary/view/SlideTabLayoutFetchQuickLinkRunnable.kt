package com.tordarel.slidetablayoutlibrary.view

import android.view.View
import com.tordarel.slidetablayoutlibrary.utils.OkHttpUtils
import com.tordarel.slidetablayoutlibrary.utils.SlideTabLayoutManager

/**
 * Full reload: resets tab width, both tab lists, the screen cache and child views, and hides the
 * layout before requesting the view config.
 */
internal class SlideTabLayoutFetchQuickLinkRunnable(private val layout: SlideTabLayout) :
    Runnable {
    override fun run() {

        try {
            layout.getSlideLayoutManager().setTabWidth(0)
            layout.getTabInfoList().clear()
            layout.getTabList().clear()
            layout.setVisibility(View.GONE)
            layout.removeAllViews()
            layout.invalidate()
            layout.getScreenUtil().clearCache()
            OkHttpUtils.builder().url("/pluginfo/view")
                .addParamForm("boardSysId", SlideTabLayoutManager.getInstance().getBowClientInfo()?.getChannelId())
                .get().async(
                    SlideTabLayoutFetchQuickLinkCallBack(
                        layout
                    )
                )

        } catch (e: Exception) {
            // If the reset or the request setup throws, polling is restarted so a later check can
            // retry.
            layout.startPolling()
            e.printStackTrace()
        }
    }
}
