/*
 * Request holder whose constructor stores its seven string arguments unchanged in the fields of
 * the same names.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

public class RBindUleCardPay implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String escOrderId = "";
	public String payPwd = "";
	public String sign = "";
	public String payType = "";
	public String referceOrderId = "";
	public String friendPayAmount = "";

	/**
	 * Every field is overwritten here, so the empty-string defaults are never seen after
	 * construction, and a null argument stays null.
	 */
	public RBindUleCardPay(String userID, String escOrderId, String payPwd, String sign, String payType, String referceOrderId, String friendPayAmount) {
		this.userID = userID;
		this.escOrderId = escOrderId;
		this.payPwd = payPwd;
		this.sign = sign;
		this.payType = payType;
		this.referceOrderId = referceOrderId;
		this.friendPayAmount = friendPayAmount;
	}
}
