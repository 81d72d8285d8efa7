/*
 * Holds string constants for an autumn promotion: three flash-sale channel codes, the business and
 * order type codes, the title, text, link and image used for sharing, and the text shown when a
 * countdown ends.
 */
package com.norvavel.ule.lifepay.ule.util;

public class MinAutumnUtils {
    /**
     * 1元终极秒杀
     */
    public static final String OneYuanKillChannel = "MAF_OD";
    /**
     * 半价秒杀
     */
    public static final String HalfPriceKillChannel = "MAF_FD";
    /**
     * 免费邮秒杀
     */
    public static final String ExemptionPostageChannel = "MAF_ED";

    /**
     * 月饼业务类型
     */
    public static final String BUSINESS_TYPE = "1301";

    /**
     * 订单的类型，传值2201
     */
    public static final String Order_type = "2201";

    /**
     * 分享内容
     */
    public static final String shareTitle = "优品网金秋送福";
    public static final String shareContent = "【优品真壕】金秋送福，1元终极秒杀，天天半价包邮，省到没话说，快去扫荡！";
    public static final String shareLinkUrl = "http://www.shop.example/event/2014/0829/ishare_jinqiu.html";
    public static final String shareImageUrl = "http://pic.shop.example/item/user_0102/desc20140904/9223f4b00a85b093_-1x-1.png";
    /**
     * 秒杀倒计时结束显示
     */
    public static final String COUNT_DOWN_EDN = " 0   0  :  0   0  :  0   0 ";
    public static final String MinAutumn_Share_action_type = "7";
}
