/*
 * Wraps a single user ID string as a serializable request object for fetching bank cards.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlGetBankCardsModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";

	public RPlGetBankCardsModel(String userID) {
		this.userID = userID;
	}
}
