/*
 * Request holder of six strings, from user id to pay password, set once by the constructor.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

public class RPostPayNew implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String amount = "";
	public String mobileValidateCode = "";
	public String serialNoReq = "";
	public String cardId = "";
	public String payPwd = "";

	/**
	 * All six parameters are Strings matched by position, so a swapped pair at a call site
	 * compiles and fills the wrong fields.
	 */
	public RPostPayNew(String userID, String amount, String mobileValidateCode, String serialNoReq, String cardId, String payPwd) {
		this.userID = userID;
		this.amount = amount;
		this.mobileValidateCode = mobileValidateCode;
		this.serialNoReq = serialNoReq;
		this.cardId = cardId;
		this.payPwd = payPwd;
	}
}
