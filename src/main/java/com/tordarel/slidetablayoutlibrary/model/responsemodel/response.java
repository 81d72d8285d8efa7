package com.tordarel.slidetablayoutlibrary.model.responsemodel;

/**
 * Package-private fields with no accessors. Every value is a String, so titleIsDisplay carries "0"
 * or "1" as text rather than a boolean.
 */
class response {

    /**
     * titleIsDisplay : 是否显示模块一（0：不显示；1：显示）
     * titleContent : 模块标题内容。
     * titleTextColor : 模块标题字体颜色。
     * backGroundColor : 背景颜色。
     * returnIsDisplay : 是否显示返回按钮。
     * returnColor : 返回按钮颜色。
     * closeIsDisplay : 是否显示关闭按钮。
     * closeColor : 关闭按钮颜色。
     * functionIsDisplay : 是否显示模块功能按钮
     * functionImgUrl : 模块功能按钮图片地址。
     * functionRedirectAddress : 模块功能按钮跳转地址。
     *
     */
        String titleIsDisplay;
    String titleContent;
    String titleTextColor;
    String backGroundColor;
    String returnIsDisplay;
    String returnColor;
    String closeIsDisplay;
    String closeColor;
    String functionIsDisplay;
    String functionImgUrl;
    String functionRedirectAddress;
    String isDisplay;
}
