/*
 * Request holder of a user id and a coupon code, both stored as passed to the constructor.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

public class RReceiveMSCouponEnc implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String couponCode = "";

	public RReceiveMSCouponEnc(String userID, String couponCode) {
		this.userID = userID;
		this.couponCode = couponCode;
	}
}
