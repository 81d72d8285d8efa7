/*
 * Reads the reply status and the ruleInfo string, which stays "" when the key is missing; a
 * non-string ruleInfo arrives as its text.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String ruleInfo = "";

	public RuleViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("ruleInfo")) {
			ruleInfo = jsn.optString("ruleInfo");
		}
	}
}
