/*
 * Pairs the WeChat response codes 0, -1 and -2 with Chinese text for success, error and user
 * cancel.
 */
package com.torvatec.pupp.wechatPay;

public enum WXResult {

    SUCCESS(0,"成功"),
    ERROR(-1,"错误"),
    CANCEL(-2,"用户取消");

    private int Code;
    private String Desc;

    WXResult(int Code,String Desc) {
        this.Code = Code;
        this.Desc = Desc;
    }

    public int getCode() {
        return Code;
    }

    public String getDesc() {
        return Desc;
    }
}
