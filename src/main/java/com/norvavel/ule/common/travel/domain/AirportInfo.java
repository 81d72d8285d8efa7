/*
 * Holds an airport's city and portName strings; each stays "" when its key is missing from the
 * JSON object.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String city = "";
	public String portName = "";

	public AirportInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("city")) {
			city = jsn.optString("city");
		}
		if (jsn.has("portName")) {
			portName = jsn.optString("portName");
		}
	}
}
