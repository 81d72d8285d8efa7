/*
 * Prepay request for an app payment. The constructor sets the merchant, request, user and appId,
 * while body and tradeType keep fixed defaults.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlPayWechatPreModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String merchantId = "";
	public String reqNo = "";
	public String payReqNo = "";
	public String userID = "";
	public String appId = "";
	/**
	 * Constant order description. Change it here, because no constructor sets it.
	 */
	public String body = "ule order";
	public String tradeType = "APP";
	
	public RPlPayWechatPreModel(String merchantId, String reqNo, String payReqNo, String userID, String appId) {
		this.merchantId = merchantId;
		this.reqNo = reqNo;
		this.payReqNo = payReqNo;
		this.userID = userID;
		this.appId = appId;
	}
}
