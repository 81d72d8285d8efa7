/*
 * Serializable request for a quick-pay code. It names the merchant, request, pay request and user,
 * and picks a stored card by cardId.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

//快捷支付验证码接口（邮储）
public class RPlGetCodeForPsbcQuickPayModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String merchantId = "";
	public String reqNo = "";
	public String payReqNo = "";
	public String userID = "";
	public String cardId = "";
	/**
	 * Fixed at MOBILE because the constructor takes no channel argument.
	 */
	public String channel = "MOBILE";

	public RPlGetCodeForPsbcQuickPayModel(String merchantId, String reqNo, String payReqNo, String userID, String cardId) {
		this.merchantId = merchantId;
		this.reqNo = reqNo;
		this.payReqNo = payReqNo;
		this.userID = userID;
		this.cardId = cardId;
	}
}
