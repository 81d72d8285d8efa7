/*
 * Serializable card record read from JSON into three text fields and an integer type, each left at
 * its default when its key is missing.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class Card implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cardNum = "";
	public String cardAmount = "";
	public String cardBalance = "";
	public int cardtype = 0;

	public Card() {
	}

	public Card(JSONObject jsn) throws JSONException {
		if (jsn.has("cardNum")) {
			cardNum = jsn.optString("cardNum");
		}
		if (jsn.has("cardAmount")) {
			cardAmount = jsn.optString("cardAmount");
		}
		if (jsn.has("cardBalance")) {
			cardBalance = jsn.optString("cardBalance");
		}
		if (jsn.has("cardtype")) {
			// optInt turns a numeric string such as "3" into 3, and a value that is not a number
			// leaves 0.
			cardtype = jsn.optInt("cardtype");
		}
	}
}
