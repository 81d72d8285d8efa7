/*
 * Payment request against the account named by accountId, carrying randomCode and limitMerId
 * alongside the usual request numbers. It declares no serialVersionUID, so the JVM derives one.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlPayByTordaRelPointModel implements Serializable{
	public String userID = "";
	public String reqNo = "";
	public String payReqNo = "";
	public String merchantId = "";
	public String randomCode = ""; 
	public String accountId = "";
	/**
	 * Preset to 410003 and not taken by the constructor, unlike the 410002 default in
	 * RPlFastBindTordaRelPointModel.
	 */
	public String smsType = "410003";
	public String limitMerId= "";
	public RPlPayByTordaRelPointModel(String userID,String reqNo,String payReqNo,String merchantId,String randomCode,String accountId,String limitMerId) {
		this.userID = userID;
		this.reqNo = reqNo;
		this.payReqNo = payReqNo;
		this.merchantId = merchantId;
		this.randomCode = randomCode;
		this.accountId = accountId;
		this.limitMerId = limitMerId;
	}
}
