/*
 * Request holder of user id, pay password and session id, copied unchanged from the three
 * constructor arguments.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

public class RStorePayPwd implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String payPwd = "";
	public String sessionID = "";

	public RStorePayPwd(String userID, String payPwd, String sessionID) {
		this.userID = userID;
		this.payPwd = payPwd;
		this.sessionID = sessionID;
	}
}
