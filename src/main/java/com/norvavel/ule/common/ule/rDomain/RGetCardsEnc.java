/*
 * Request holder of a user id and a card type, each stored as the constructor receives it.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

public class RGetCardsEnc implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String cardType = "";

	public RGetCardsEnc(String userID, String cardType) {
		this.userID = userID;
		this.cardType = cardType;
	}
}
