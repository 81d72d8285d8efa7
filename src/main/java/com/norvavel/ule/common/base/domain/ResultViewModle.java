package com.norvavel.ule.common.base.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * returnCode and returnMessage of a Ule reply; models parse with org.json through the JSONObject
 * constructor or with Gson through the empty one.
 */
public class ResultViewModle implements Serializable {
	private static final long serialVersionUID = 1L;

	public String returnCode = "-1";
	public String returnMessage = "";

	public ResultViewModle() {
	}

	public ResultViewModle(JSONObject jsn) throws JSONException {
		if (jsn.has("returnCode")) {
			this.returnCode = jsn.optString("returnCode");
		}
		if (jsn.has("returnMessage")) {
			this.returnMessage = jsn.optString("returnMessage");
		}
	}
}
