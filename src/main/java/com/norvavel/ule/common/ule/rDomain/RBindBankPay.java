/*
 * Request holder for a bank card payment, whose constructor copies its ten arguments into public
 * string fields in order.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

public class RBindBankPay implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String userName = "";
	public String userMobile = "";
	public String certType = "";
	public String certNo = "";
	public String cardNo = "";
	public String needPay = "";
	public String amount = "";
	public String orderId = "";
	public String mobileValidateCode = "";

	/**
	 * A null argument replaces the empty-string default with null, since every field is
	 * overwritten.
	 */
	public RBindBankPay(String userID, String userName, String userMobile, String certType, String certNo, String cardNo, boolean needPay, String amount, String orderId, String mobileValidateCode) {
		this.userID = userID;
		this.userName = userName;
		this.userMobile = userMobile;
		this.certType = certType;
		this.certNo = certNo;
		this.cardNo = cardNo;
		// The boolean is stored as text: true gives "Y" and false gives "N".
		this.needPay = needPay ? "Y" : "N";
		this.amount = amount;
		this.orderId = orderId;
		this.mobileValidateCode = mobileValidateCode;
	}
}
