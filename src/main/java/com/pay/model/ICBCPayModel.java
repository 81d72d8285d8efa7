/*
 * Pay request that adds an RMPay payload to the inherited txnType code, both read and written
 * through plain accessors.
 */
package com.pay.model;

import com.torvatec.pupp.model.RMPay;

public class ICBCPayModel extends PayForServer {
	protected RMPay reqData ;

	public RMPay getReqData() {
		return reqData;
	}

	public void setReqData(RMPay reqData) {
		this.reqData = reqData;
	}	
	
}
