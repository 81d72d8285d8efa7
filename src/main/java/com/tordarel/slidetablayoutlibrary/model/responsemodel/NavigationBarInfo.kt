/*
 * Navigation bar settings, all held as nullable strings that default to empty. The display flags,
 * colours and URLs therefore arrive as raw text, and whoever reads them has to interpret them.
 */
package com.tordarel.slidetablayoutlibrary.model.responsemodel

class NavigationBarInfo {

    /**是否顯示*/
    var isDisplay:String?=""

    /**背景颜色*/
    var backGroundColor:String?=""

    /**返回图标颜色*/
    var returnColor:String?=""

    /**是否显示*/
    var returnIsDisplay:String?=""

    /**标题内容*/
    var titleContent:String?=""

    /**标题字体颜色*/
    var titleTextColor:String?=""

    /**标题是否显示*/
    var titleIsDisplay:String?=""

    /**功能图标Url*/
    var functionImgUrl:String?=""

    /**功能重定向Url*/
    var functionRedirectAddress:String?=""

    /**功能是否显示*/
    var functionIsDisplay:String?=""

    /**关闭图标颜色*/
    var closeColor:String?=""

    /**关闭是否显示*/
    var closeIsDisplay:String?=""
}
