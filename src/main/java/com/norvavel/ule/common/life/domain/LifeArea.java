/*
 * Wraps a single province string read from the province key, "" when that key is absent.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeArea implements Serializable {
	private static final long serialVersionUID = 1L;
	public String province = "";

	public LifeArea(JSONObject jsn) throws JSONException {
		if (jsn.has("province")) {
			province = jsn.optString("province");
		}
	}
}
