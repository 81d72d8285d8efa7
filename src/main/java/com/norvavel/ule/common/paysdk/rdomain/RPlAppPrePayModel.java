/*
 * Packs the user, order and presell type strings for a prepay request. The constructor overwrites
 * each of the three empty defaults.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlAppPrePayModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String orderId = "";
	public String presellType = "";

	/**
	 * A null argument replaces the empty default with null.
	 */
	public RPlAppPrePayModel(String userID, String orderId, String presellType) {
		this.userID = userID;
		this.orderId = orderId;
		this.presellType = presellType;

	}
}
