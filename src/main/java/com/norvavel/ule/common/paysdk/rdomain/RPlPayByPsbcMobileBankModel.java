/*
 * Request to pay through a mobile bank, with the bank chosen by bankCode. It declares no
 * serialVersionUID, so serialization uses one the JVM computes from the class shape.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlPayByPsbcMobileBankModel implements Serializable{
	public String userID = "";
	public String reqNo = "";
	public String payReqNo = "";
	public String merchantId = "";
	public String bankCode = "";
	
	/**
	 * Takes userID first and merchantId fourth, unlike RPlPayByAliPreModel, so check call sites
	 * when copying argument lists.
	 */
	public RPlPayByPsbcMobileBankModel(String userID,String reqNo,String payReqNo,String merchantId,String bankCode) {
		this.userID = userID;
		this.reqNo = reqNo;
		this.payReqNo = payReqNo;
		this.merchantId = merchantId;
		this.bankCode = bankCode;
	}
}
