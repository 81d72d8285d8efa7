/*
 * Pairs a user ID with the reqNo and payReqNo of the payment whose prepay details are wanted. All
 * three come from the constructor.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlGetPrePayDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String reqNo = "";
	public String payReqNo = "";
	
	public RPlGetPrePayDetailModel(String userID, String reqNo, String payReqNo) {
		this.userID = userID;
		this.reqNo = reqNo;
		this.payReqNo = payReqNo;
	}
}
