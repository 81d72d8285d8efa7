/*
 * Holds one area's id, name and postcode. It is built directly from three strings or from a reply
 * object, and every field defaults to empty text.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class Area implements Serializable {
	private static final long serialVersionUID = 1L;
	public String areaId = "";
	public String areaName = "";
	public String postCode = "";

	public Area() {
	}

	/**
	 * Values are taken as given, null included; the JSON constructor instead never leaves a field
	 * null.
	 */
	public Area(String areaId, String areaName, String postCode) {
		this.areaId = areaId;
		this.areaName = areaName;
		this.postCode = postCode;
	}

	public Area(JSONObject jsn) throws JSONException {
		// Absent keys keep empty text; a numeric postCode is turned into its text form.
		if (jsn.has("areaId")) {
			areaId = jsn.optString("areaId");
		}
		if (jsn.has("areaName")) {
			areaName = jsn.optString("areaName");
		}
		if (jsn.has("postCode")) {
			postCode = jsn.optString("postCode");
		}
	}
}
