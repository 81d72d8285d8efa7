/*
 * Holds one card's id, number, certificate number and mobile number as text read from a reply
 * object, each empty when absent.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCard implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cardId = "";
	public String cardNo = "";
	public String certNo = "";
	public String mobileNumber = "";

	public PostCard(JSONObject jsn) throws JSONException {
		// No key is required; an empty object gives a card with all fields empty.
		if (jsn.has("cardId")) {
			cardId = jsn.optString("cardId");
		}
		if (jsn.has("cardNo")) {
			cardNo = jsn.optString("cardNo");
		}
		if (jsn.has("certNo")) {
			certNo = jsn.optString("certNo");
		}
		if (jsn.has("mobileNumber")) {
			mobileNumber = jsn.optString("mobileNumber");
		}
	}
}
