/*
 * Request holder carrying only the user id given to its constructor.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

public class RGetBankCards implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";

	public RGetBankCards(String userID) {
		this.userID = userID;
	}
}
