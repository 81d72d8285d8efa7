/*
 * Serializable entry read from JSON into five text fields, each left empty when its key is absent.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFunctionItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title = "";
	public String log_title = "";
	public String min_version = "";
	public String max_version = "";
	public String need_login = "";

	public IndexFunctionItem(JSONObject jsn) throws JSONException {
		if (jsn.has("title")) {
			title = jsn.optString("title");
		}
		if (jsn.has("log_title")) {
			log_title = jsn.optString("log_title");
		}
		if (jsn.has("min_version")) {
			// The version bounds stay as text and are not compared or validated here.
			min_version = jsn.optString("min_version");
		}
		if (jsn.has("max_version")) {
			max_version = jsn.optString("max_version");
		}
		if (jsn.has("need_login")) {
			// need_login is a string, so a JSON true arrives as "true".
			need_login = jsn.optString("need_login");
		}
	}
}
