/*
 * Holds four edge coordinates of a child view, each starting at zero.
 */
package com.tordarel.slidetablayoutlibrary.model.viewmodel

/**
 * 子控件在父布局中的位置
 */
class ViewLocation {
    var left = 0
    var top = 0
    var right = 0
    var bottom = 0
}
