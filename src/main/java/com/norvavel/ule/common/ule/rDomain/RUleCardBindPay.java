/*
 * Request holder for a card payment with ten string fields, all set once from the constructor's
 * arguments.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

public class RUleCardBindPay implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String escOrderId = "";
	public String cardNo = "";
	public String cardPwd = "";
	public String isBind = "";
	public String sign = "";
	public String payType = "";
	public String bindType = "";
	public String referceOrderId = "";
	public String friendPayAmount = "";

	/**
	 * Ten String parameters map to fields by position, so a swapped pair such as cardNo and
	 * cardPwd compiles unnoticed; isBind, payType and bindType are stored as given, with no check
	 * of their values.
	 */
	public RUleCardBindPay(String userID, String escOrderId, String cardNo, String cardPwd, String isBind, String sign, String payType, String bindType, String referceOrderId, String friendPayAmount) {
		this.userID = userID;
		this.escOrderId = escOrderId;
		this.cardNo = cardNo;
		this.cardPwd = cardPwd;
		this.isBind = isBind;
		this.sign = sign;
		this.payType = payType;
		this.bindType = bindType;
		this.referceOrderId = referceOrderId;
		this.friendPayAmount = friendPayAmount;
	}
}
