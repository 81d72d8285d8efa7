/*
 * Copies cstmName, mobile and personId from a JSON object as strings.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cstmName = "";
	public String mobile = "";
	public String personId = "";

	/**
	 * Each key is optional; a missing one stays "", and a numeric personId such as 7 is kept as
	 * "7".
	 */
	public PersonInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("cstmName")) {
			cstmName = jsn.optString("cstmName");
		}
		if (jsn.has("mobile")) {
			mobile = jsn.optString("mobile");
		}
		if (jsn.has("personId")) {
			personId = jsn.optString("personId");
		}
	}
}
