/*
 * Holds a prepayment request for an order as serializable strings. The constructor fills four
 * fields, channel keeps its preset, and payResultURL stays empty unless a caller assigns it.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlAppLiftCostPrePayModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String escOrderId = "";
	public String payableAmount = "";
	public String limitPay = "";
	/**
	 * Defaults to Direct, and no constructor argument overrides it.
	 */
	public String channel = "Direct";
	public String payResultURL = "";

	public RPlAppLiftCostPrePayModel(String userID, String escOrderId, String payableAmount, String limitPay) {
		this.userID = userID;
		this.escOrderId = escOrderId;
		this.payableAmount = payableAmount;
		this.limitPay = limitPay;
	}
}
