/*
 * Base pay request holding a txnType code, empty until set, which subclasses extend with a channel
 * payload.
 */
package com.pay.model;

public class PayForServer {
	protected String txnType = "";   //交易类型   101：微信  102:支付宝  202：工行

	public String getTxnType() {
		return txnType;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}
	
}
