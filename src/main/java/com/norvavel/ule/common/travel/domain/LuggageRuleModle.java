/*
 * Reads the reply status and a data string.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class LuggageRuleModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String data = "";

	public LuggageRuleModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// If data holds an object or array, optString returns its JSON text rather than failing.
		if (jsn.has("data")) {
			data = jsn.optString("data");
		}
	}
}
