/*
 * Wraps the single endSite2 string, copied when the key exists and "" otherwise.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightCrossInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String endSite2 = "";

	public FlightCrossInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("endSite2")) {
			endSite2 = jsn.optString("endSite2");
		}
	}
}
