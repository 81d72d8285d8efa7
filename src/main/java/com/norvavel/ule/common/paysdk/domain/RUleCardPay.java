/*
 * Serializable request holder for a card payment, carrying user, merchant, request numbers,
 * gateway type, card number and password, payment and signature types, signature and bind flag. It
 * is not a ResultViewModel and has no return fields.
 */
package com.norvavel.ule.common.paysdk.domain;

import java.io.Serializable;

public class RUleCardPay implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The field initializers run before this body, and then each argument is assigned as given.
     * Passing null replaces the "" default with null, and the eleven arguments must follow this
     * exact order.
     */
    public RUleCardPay(String userID, String merchantId, String reqNo, String payReqNo, String payGatewayType,
            String cardNo, String cardPwd, String payType, String signType, String sign, String bindFlag) {
        this.userID = userID;
        this.merchantId = merchantId;
        this.reqNo = reqNo;
        this.payReqNo = payReqNo;
        this.payGatewayType = payGatewayType;
        this.cardNo = cardNo;
        this.cardPwd = cardPwd;
        this.payType = payType;
        this.signType = signType;
        this.sign = sign;
        this.bindFlag = bindFlag;
    }

    public String userID = "";
    public String merchantId = "";
    public String reqNo = "";
    public String payReqNo = "";
    public String payGatewayType = "";
    public String cardNo = "";
    public String cardPwd = "";
    public String payType = "";
    public String signType = "";
    public String sign = "";

    public String bindFlag = "";
}
