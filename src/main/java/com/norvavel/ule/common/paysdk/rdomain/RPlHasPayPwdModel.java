/*
 * Serializable request to check whether a user has a pay password. It is keyed by user ID and
 * session ID, both set by the constructor.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlHasPayPwdModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String sessionId = "";
	
	public RPlHasPayPwdModel(String userID, String sessionId) {
		this.userID = userID;
		this.sessionId = sessionId;
	}
}
