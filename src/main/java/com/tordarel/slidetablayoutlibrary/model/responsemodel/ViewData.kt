/*
 * Response envelope with nullable string code, msg and data. data stays a raw string, and ViewData
 * has no field of type DataBean.
 */
package com.tordarel.slidetablayoutlibrary.model.responsemodel

class ViewData {
    /**
     * code
     * */
    var code:String?=null
    /**
     * msg
     * */
    var msg:String?=null

    /**
     * data
     * */
    var data:String?=null

    /**
     * Board and tab settings, all nullable and defaulting to null. Nothing in this class defines
     * what the integer type, jump-type, gray or theme codes mean.
     */
    class DataBean{
        var id:Int?=null
        var boardId:String?=null
        var boardSysId:String?=null
        var plugBackgroudImage:String?=null
        var plugBackgroudColor:String?=null
        var tabShopTitle:String?=null
        var tabShopBackgroudColor:String?=null
        var tabShopTitleClolor:String?=null
        var tabShopArrowIcon:String?=null
        /**
         * Tabs 1 through 4 each repeat the same seven fields: icon, default description, type,
         * jump type, content URI, board system id and index id.
         */
        var tab1Icon:String?=null
        var tab1DefaultDes:String?=null
        var tab1Type:Int?=null
        var tab1JumpType:Int?=null
        var tab1ContentUri:String?=null
        var tab1BoardSysId:String?=null
        var tab1IdxId:String ?= null
        var tab2Icon:String?=null
        var tab2DefaultDes:String?=null
        var tab2Type:Int?=null
        var tab2JumpType:Int?=null
        var tab2ContentUri:String?=null
        var tab2BoardSysId:String?=null
        var tab2IdxId:String ?= null
        var tab3Icon:String?=null
        var tab3DefaultDes:String?=null
        var tab3Type:Int?=null
        var tab3JumpType:Int?=null
        var tab3ContentUri:String?=null
        var tab3BoardSysId:String?=null
        var tab3IdxId:String ?= null
        var tab4Icon:String?=null
        var tab4DefaultDes:String?=null
        var tab4Type:Int?=null
        var tab4JumpType:Int?=null
        var tab4ContentUri:String?=null
        var tab4BoardSysId:String?=null
        var tab4IdxId:String ?= null
        /**
         * The "Me" tab has content, icon, a default description and a slider time instead of the
         * per-tab jump fields.
         */
        var tabMeContent:String?=null
        var tabMeIcon:String?=null
        var tabMeDefaultDes:String?=null
        var tabMeSliderTime:Int?=null
        var isGray:Int?=null
        var themeColor:Int?=null
        var layoutType:String?=null
    }



}
