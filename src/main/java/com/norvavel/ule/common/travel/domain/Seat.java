/*
 * Serializable seat record filled from a JSON object, with every field kept as text; any key the
 * object lacks leaves its field at the empty-string default.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class Seat implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name = "";
	public String code = "";
	public String rebate = "";
	public String adult = "";
	public String child = "";
	public String baby = "";
	public String remaining = "";
	public String spaceInfo = "";
	public String remExplain = "";
	public String spaceExplain = "";

	/**
	 * Gives a seat whose ten fields are all empty strings.
	 */
	public Seat() {
	}

	public Seat(JSONObject jsn) throws JSONException {
		// Each key is copied only when present, and optString turns a non-string value into text,
		// so a number 1200 arrives as "1200".
		if (jsn.has("name")) {
			name = jsn.optString("name");
		}
		if (jsn.has("code")) {
			code = jsn.optString("code");
		}
		if (jsn.has("rebate")) {
			rebate = jsn.optString("rebate");
		}
		if (jsn.has("adult")) {
			adult = jsn.optString("adult");
		}
		if (jsn.has("child")) {
			child = jsn.optString("child");
		}
		if (jsn.has("baby")) {
			baby = jsn.optString("baby");
		}
		if (jsn.has("remaining")) {
			remaining = jsn.optString("remaining");
		}
		if (jsn.has("spaceInfo")) {
			spaceInfo = jsn.optString("spaceInfo");
		}
		if (jsn.has("remExplain")) {
			remExplain = jsn.optString("remExplain");
		}
		if (jsn.has("spaceExplain")) {
			spaceExplain = jsn.optString("spaceExplain");
		}
	}
}
