/*
 * Serializable holder for a pay confirmation request. It carries the user, gateway type, request
 * serial number and a returned info string, each copied straight from the constructor.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlConfirmPayModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String payGatewayType = "";
	public String serialNoReq = "";
	public String aliRtnInfo = "";
	
	public RPlConfirmPayModel(String userID, String payGatewayType, String serialNoReq, String aliRtnInfo) {
		this.userID = userID;
		this.payGatewayType = payGatewayType;
		this.serialNoReq = serialNoReq;
		this.aliRtnInfo = aliRtnInfo;
	}
}
