/*
 * A plain result holder with getters and setters. errorCode starts at 0 and the strings at null
 * until set. Nothing here checks or maps the code.
 */
package com.torvatec.pupp.model;

/**
 * 支付结果：错误码（见 RMPayErrorInfo，支付宝为其 resultStatus）、说明与返回数据
 */
public class RMPayResult {

    private int errorCode;
    private String errorMessage;
    private String data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
