/*
 * Serializable gateway prepay request holding merchant ID, reqNo, payReqNo and user ID. Its fields
 * and constructor order match RPlPayByWingPreModel exactly.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlPayByAliPreModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String merchantId = "";
	public String reqNo = "";
	public String payReqNo = "";
	public String userID = "";
	
	public RPlPayByAliPreModel(String merchantId, String reqNo, String payReqNo, String userID) {
		this.merchantId = merchantId;
		this.reqNo = reqNo;
		this.payReqNo = payReqNo;
		this.userID = userID;
	}
}
