/*
 * Turns a reply with a resultCode and a nested data object into public fields, handing the nested
 * object to Data for its four identifier strings.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class PpcaUserInfoModle implements Serializable {
	private static final long serialVersionUID = 1L;
	public String resultCode = "";
	public Data data = new Data();

	public PpcaUserInfoModle(JSONObject jsn) throws JSONException {
		if (jsn.has("resultCode")) {
			resultCode = jsn.optString("resultCode");
		}
		// If data is absent or not an object, the empty Data from the initializer stays, so data
		// is never null.
		if (jsn.optJSONObject("data") != null) {
			data = new Data(jsn.optJSONObject("data"));
		}
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		public String unionId = "";
		public String userId = "";
		public String mobile = "";
		public String username = "";

		public Data() {
		}

		/**
		 * Reads without has(), relying on optString giving "" for an absent key.
		 */
		public Data(JSONObject jsn) {
			unionId = jsn.optString("unionId");
			userId = jsn.optString("userId");
			mobile = jsn.optString("mobile");
			username = jsn.optString("username");
		}
	}
}
