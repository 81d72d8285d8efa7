/*
 * Keeps the tab layout's shared settings and state in one process-wide object: measured tab sizes,
 * client info, the current BottomSlideView, plugin colors, and the timestamp used to throttle
 * clicks.
 */
package com.tordarel.slidetablayoutlibrary.utils

import com.tordarel.slidetablayoutlibrary.interfaces.BowClientInfo
import com.tordarel.slidetablayoutlibrary.view.BottomSlideView

class SlideTabLayoutManager private constructor() {
    //单个tab宽度，包括padding和margin
    var tabWidth = 0

    //单个tab的padding
    var tabPadding = 0

    //单个tab的margin
    var tabMargin = 0

    //收纳按钮宽度，包括padding和margin
    var EXPLANDBTNWIDTH = 0

    var lTabWidth = 0

    //弓客户端信息
    var bowClientInfo: BowClientInfo? = null

    var isGray = 0

    //当前tab控件
    var bottomSlideView: BottomSlideView? = null

    //用于防抖的last click time
    var lastClickTime: Long = 0

    var pluginBgColor = "#FFFFFFFF"

    var pluginShopColor = "#FFFFFFFF"

    /**
     * Returns true only when more than threshold milliseconds have passed since the previous call.
     * Every call records the new time, so with threshold 500, calls at 0, 300 and 700 ms give
     * false at 300 and at 700. The very first call returns true because lastClickTime starts at 0.
     */
    fun isRepeatClick(threshold: Long): Boolean {
        val timeGap = System.currentTimeMillis() - lastClickTime
        val result = timeGap > threshold
        lastClickTime = System.currentTimeMillis()
        return  result
    }

    object InstanceHelper {
        val sSingle = SlideTabLayoutManager()
    }

    companion object {
        val instance: SlideTabLayoutManager
            get() = InstanceHelper.sSingle
    }

}
