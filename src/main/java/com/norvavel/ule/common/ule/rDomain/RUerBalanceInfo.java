/*
 * Request holder carrying just the user id passed to its constructor.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

public class RUerBalanceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";

	public RUerBalanceInfo(String userID) {
		this.userID = userID;
	}
}
