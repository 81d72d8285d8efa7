/*
 * Pays with a stored card by adding the pay password, a request serial number and the mobile code
 * to the merchant, request and user IDs. The fields cardId, merchantId, reqNo and payReqNo share
 * names with those of RPlGetCodeForPsbcQuickPayModel.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlPayByPsbcQuickModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String merchantId = "";
	public String reqNo = "";
	public String payReqNo = "";
	public String userID = "";
	public String cardId = "";
	public String payPwd = "";
	public String serialNoReq = "";
	public String mobileValidateCode = "";

	public RPlPayByPsbcQuickModel(String merchantId, String reqNo, String payReqNo, String userID, String cardId, String payPwd, String serialNoReq, String mobileValidateCode) {
		this.merchantId = merchantId;
		this.reqNo = reqNo;
		this.payReqNo = payReqNo;
		this.userID = userID;
		this.cardId = cardId;
		this.payPwd = payPwd;
		this.serialNoReq = serialNoReq;
		this.mobileValidateCode = mobileValidateCode;
	}
}
