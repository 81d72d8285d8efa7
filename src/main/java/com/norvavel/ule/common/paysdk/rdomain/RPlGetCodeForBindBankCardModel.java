/*
 * Gathers the strings for a card-binding code request: the merchant, request and pay request
 * numbers, user, card, mobile, certificate number and account holder name. Eight constructor
 * arguments fill eight fields, and cardType is not among them.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlGetCodeForBindBankCardModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String merchantId = "";
	public String reqNo = "";
	public String payReqNo = "";
	public String userID = "";
	public String bankCardNo = "";
	public String mobile = "";
	public String certNo = "";
	/**
	 * Preset to D and left alone by the constructor. A caller wanting another card type must
	 * assign it afterwards.
	 */
	public String cardType = "D";
	public String bankUserName = "";
	
	public RPlGetCodeForBindBankCardModel(String merchantId, String reqNo, String payReqNo, String userID, String bankCardNo, String mobile, String certNo, String bankUserName) {
		this.merchantId = merchantId;
		this.reqNo = reqNo;
		this.payReqNo = payReqNo;
		this.userID = userID;
		this.bankCardNo = bankCardNo;
		this.mobile = mobile;
		this.certNo = certNo;
		this.bankUserName = bankUserName;
	}
}
