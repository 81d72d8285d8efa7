/*
 * Gateway prepay request holding merchant ID, reqNo, payReqNo and user ID. The constructor copies
 * each over its empty default in that order.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlPayByWingPreModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String merchantId = "";
	public String reqNo = "";
	public String payReqNo = "";
	public String userID = "";
	
	public RPlPayByWingPreModel(String merchantId, String reqNo, String payReqNo, String userID) {
		this.merchantId = merchantId;
		this.reqNo = reqNo;
		this.payReqNo = payReqNo;
		this.userID = userID;
	}
}
