/*
 * Reads the reply status and a tn string, which stays "" when the reply has no tn key.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayTnViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String tn = "";

	public UnionPayTnViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("tn")) {
			tn = jsn.optString("tn");
		}
	}
}
