/*
 * Request to pay with a card number and card password, also carrying the gateway type, pay type
 * and a bind flag. Its nine fields are filled in order from nine constructor arguments.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlUleCardPayModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String merchantId = "";
	public String reqNo = "";
	public String payReqNo = "";
	public String payGatewayType = "";
	public String cardNo = "";
	public String cardPwd = "";
	public String payType = "";
	public String bindFlag = "";
	
	/**
	 * All nine parameters are Strings, so a swapped cardNo and cardPwd still compiles; keep the
	 * declared order.
	 */
	public RPlUleCardPayModel(String userID, String merchantId, String reqNo, String payReqNo, String payGatewayType, String cardNo, String cardPwd, String payType, String bindFlag) {
		this.userID = userID;
		this.merchantId = merchantId;
		this.reqNo = reqNo;
		this.payReqNo = payReqNo;
		this.payGatewayType = payGatewayType;
		this.cardNo = cardNo;
		this.cardPwd = cardPwd;
		this.payType = payType;
		this.bindFlag = bindFlag;
	}
}
