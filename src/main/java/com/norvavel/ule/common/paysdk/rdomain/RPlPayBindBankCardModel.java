/*
 * Carries a bind-card payment request with the same card, mobile, certificate and holder fields as
 * RPlGetCodeForBindBankCardModel, minus cardType, plus checkCode and payId. All ten fields come
 * from ten String constructor arguments, so only argument order keeps values from being swapped.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlPayBindBankCardModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String merchantId = "";
	public String reqNo = "";
	public String payReqNo = "";
	public String userID = "";
	public String bankCardNo = "";
	public String mobile = "";
	public String certNo = "";
	public String bankUserName = "";
	public String checkCode = "";
	public String payId = "";
	
	public RPlPayBindBankCardModel(String merchantId, String reqNo, String payReqNo, String userID, String bankCardNo, String mobile, String certNo, String bankUserName, String checkCode, String payId) {
		this.merchantId = merchantId;
		this.reqNo = reqNo;
		this.payReqNo = payReqNo;
		this.userID = userID;
		this.bankCardNo = bankCardNo;
		this.mobile = mobile;
		this.certNo = certNo;
		this.bankUserName = bankUserName;
		this.checkCode = checkCode;
		this.payId = payId;
	}
}
