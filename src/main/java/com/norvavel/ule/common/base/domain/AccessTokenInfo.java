/*
 * Holds a token reply: a result code plus a nested object with one accessToken string. Both
 * default to empty, so readers never meet null.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String resultCode = "";
	public Data data = new Data();

	/**
	 * Keys that are missing leave their defaults in place.
	 */
	public AccessTokenInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("resultCode")) {
			resultCode = jsn.optString("resultCode");
		}
		// optJSONObject gives null when data is absent or not an object. In that case the empty
		// Data from the field initializer stays, so data.accessToken reads as empty text.
		if (jsn.optJSONObject("data") != null) {
			data = new Data(jsn.optJSONObject("data"));
		}
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		public String accessToken = "";

		/**
		 * Backs the field initializer, so data exists before the reply is read.
		 */
		public Data() {
		}

		public Data(JSONObject jsn) {
			// optString gives empty text for a missing key.
			accessToken = jsn.optString("accessToken");
		}
	}
}
