/*
 * Wraps one airName string, copied from the airName key when present and "" otherwise.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class AirlineInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String airName = "";

	public AirlineInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("airName")) {
			airName = jsn.optString("airName");
		}
	}
}
