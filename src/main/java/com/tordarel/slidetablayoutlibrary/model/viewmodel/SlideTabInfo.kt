/*
 * Plain mutable holder for one slide tab's display settings. Each of the three constructors fills
 * a different subset of fields and leaves the rest at their initial values: empty string, 0, false
 * or an empty array.
 */
package com.tordarel.slidetablayoutlibrary.model.viewmodel

class SlideTabInfo {
    var id: String? = ""
    var titleColor: String? = ""
    var title: String? = ""
    var bgImg: String? = ""
    var bgColor: String? = ""
    var arrow: String? = ""
    var url = ""

    var images = arrayOf<String>()
    var isCircle = false //是否是无限循环轮播模式
    var link: String? = ""
    var jumpType: Int? = 0
    var slideTime = 0  //幻灯片轮播时间间隔
    var type: Int? = 0

    /**
     * Title-style tab: sets the background image and colour, the title text and colour, and the
     * arrow, while images stays empty and slideTime stays 0.
     */
    constructor(bgColor: String?, tabShopBackgroudImage: String?, isCircle: Boolean, tabShopTitle: String?,
                tabShopTitleClolor: String?, tabShopArrowIcon: String?) {
        bgImg = tabShopBackgroudImage
        this.bgColor = bgColor
        this.isCircle = isCircle
        title = tabShopTitle
        titleColor = tabShopTitleClolor
        arrow = tabShopArrowIcon
    }

    constructor(bgColor: String?, images: Array<String>, isCircle: Boolean, link: String?,
                type: Int?, id: String?, arrow: String?, slideTime: Int) {
        this.bgColor = bgColor
        this.images = images
        this.isCircle = isCircle
        this.link = link
        this.type = type
        this.arrow = arrow
        this.slideTime = slideTime
        this.id = id
    }

    /**
     * Image-only tab: bgColor, arrow and slideTime keep their initial values.
     */
    constructor(images: Array<String>, isCircle: Boolean, link: String?, type: Int?, id: String?) {
        this.images = images
        this.isCircle = isCircle
        this.link = link
        this.type = type
        this.id = id
    }
}
