/*
 * Pairs Alipay resultStatus values 9000 and 6001 with Chinese text; RMAliPayAPI compares returned
 * statuses against SUCCESS.
 */
package com.torvatec.pupp.aliPay;

public enum AliPayResult {

    SUCCESS(9000,"支付成功"),
    CANCEL(6001,"操作已经取消");

    private int Code;
    private String Desc;

    AliPayResult(int Code,String Desc) {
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
