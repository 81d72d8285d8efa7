/*
 * Request holder of user id, order id, pay password and sign, each copied unchanged from the
 * constructor's arguments.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

public class RPlAccountBalancePay implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String escOrderId = "";
	public String payPwd = "";
	public String sign = "";

	public RPlAccountBalancePay(String userID, String escOrderId, String payPwd, String sign) {
		this.userID = userID;
		this.escOrderId = escOrderId;
		this.payPwd = payPwd;
		this.sign = sign;
	}
}
