/*
 * Base for id and name pairs such as Brand, CommArea and District; the JSON constructor fills
 * whichever of the two keys is present.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonProperty implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String name = "";

	public CommonProperty() {
	}

	public CommonProperty(JSONObject jsn) throws JSONException {
		if (jsn.has("id")) {
			id = jsn.optString("id");
		}
		if (jsn.has("name")) {
			name = jsn.optString("name");
		}
	}
}
