/*
 * Request holder of a user id, card info and card type, stored exactly as passed to the
 * constructor.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

public class RGetCardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String cardsInfo = "";
	public String cardType = "";

	public RGetCardInfo(String userID, String cardsInfo, String cardType) {
		this.userID = userID;
		this.cardsInfo = cardsInfo;
		this.cardType = cardType;
	}
}
