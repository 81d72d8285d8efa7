/*
 * Holds countNum as text; a count sent as 25 becomes "25", and a missing key leaves "".
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class Page implements Serializable {
	private static final long serialVersionUID = 1L;
	public String countNum = "";

	public Page() {
	}

	public Page(JSONObject jsn) throws JSONException {
		if (jsn.has("countNum")) {
			countNum = jsn.optString("countNum");
		}
	}
}
