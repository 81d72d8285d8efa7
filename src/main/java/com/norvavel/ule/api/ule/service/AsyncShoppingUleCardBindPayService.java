package com.norvavel.ule.api.ule.service;

/**
 * The signed parameters of a Ule card payment (the card is bound on the way when isBind says so).
 */
public class AsyncShoppingUleCardBindPayService {

	/**
	 * Fixed order, no URL encoding: "cardNo=..&cardPwd=..&escOrderId=..&isBind=..&userID=..".
	 */
	public static String buildSignParam(String cardNo, String cardPwd, String payCertificate, String isBind,
			String userID) {
		return "cardNo=" + cardNo + "&cardPwd=" + cardPwd + "&escOrderId=" + payCertificate + "&isBind=" + isBind
				+ "&userID=" + userID;
	}
}
