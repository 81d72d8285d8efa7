/*
 * Request holder of eight strings (user, amount, validation code, serial number, name, sign
 * number, mobile, cert number) set once by the constructor.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

public class RPostBindPayNew implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String amount = "";
	public String mobileValidateCode = "";
	public String serialNoReq = "";
	public String userName = "";
	public String signNo = "";
	public String mobile = "";
	public String certNo = "";

	/**
	 * Arguments map to fields by position, so swapping two String arguments at a call site
	 * compiles but fills the wrong fields.
	 */
	public RPostBindPayNew(String userID, String amount, String mobileValidateCode, String serialNoReq, String userName, String signNo, String mobile, String certNo) {
		this.userID = userID;
		this.amount = amount;
		this.mobileValidateCode = mobileValidateCode;
		this.serialNoReq = serialNoReq;
		this.userName = userName;
		this.signNo = signNo;
		this.mobile = mobile;
		this.certNo = certNo;
	}
}
