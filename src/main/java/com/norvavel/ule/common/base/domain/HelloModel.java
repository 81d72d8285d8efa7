/*
 * Reads the shared result fields plus one string under the key p1.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class HelloModel extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String p1 = "";

	public HelloModel(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("p1")) {
			// Stays empty text when the key is absent.
			p1 = jsn.optString("p1");
		}
	}
}
