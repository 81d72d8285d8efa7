/*
 * Result model holding UnionPay prepay response strings, such as transaction and query numbers,
 * settlement data, exchange data, reserved fields, signature and payId. Every field defaults to
 * "", so an unset value reads as empty rather than null.
 */
package com.norvavel.ule.common.paysdk.domain;

public class PlUnionPrePayModel extends ResultViewModel {

    private static final long serialVersionUID = 1L;

    
    public String qn = "";
    public String tn = "";
    public String respCode = "";
    public String exchangeRate = "";
    public String charset = "";
    public String merId = "";
    public String settleDate = "";
    public String orderTime = "";
    public String sysReserved = "";
    public String version = "";
    public String settleCurrency = "";
    public String transType = "";
    public String signMethod = "";
    public String settleAmount = "";
    public String merReserved = "";
    public String orderNumber = "";
    public String reqReserved = "";
    public String respMsg = "";
    public String signature = "";
    public String exchangeDate = "";
    public String payId = "";
}
