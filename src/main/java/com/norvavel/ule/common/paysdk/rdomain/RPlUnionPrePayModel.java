/*
 * Prepay request with the same four fields as RPlPayByAliPreModel, but its constructor takes
 * userID first and merchantId second.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlUnionPrePayModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String merchantId = "";
	public String reqNo = "";
	public String payReqNo = "";
	
	public RPlUnionPrePayModel(String userID, String merchantId, String reqNo, String payReqNo) {
		this.userID = userID;
		this.merchantId = merchantId;
		this.reqNo = reqNo;
		this.payReqNo = payReqNo;
	}
}
