/*
 * Result model carrying WeChat prepay parameters: ids, nonce, package, timestamp, signatures,
 * amount, request number and gateway, all strings defaulting to "".
 */
package com.norvavel.ule.common.paysdk.domain;

public class PlPayWechatPreModel extends ResultViewModel {
    private static final long serialVersionUID = 1L;

    public String payChannelType = "";
    public String payChannelSubtype = "";
    public String sign = "";
    public String appId = "";
    public String partnerid = "";
    public String prepayid = "";
    public String gatewayMerId = "";
    public String noncestr = "";
    /**
     * Named packages, not package, because package is a Java keyword.
     */
    public String packages = "";
    public String timestamp = "";
    public String payAmount = "";
    public String paymentId = "";
    public String paySign = "";

    public String payReqNo = "";

    public String signType = "";
    public String payGateway = "";

}
