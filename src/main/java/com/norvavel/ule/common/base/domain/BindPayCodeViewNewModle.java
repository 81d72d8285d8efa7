/*
 * Reads the shared result fields plus an amount and a request serial from a reply, both kept as
 * text.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPayCodeViewNewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String amount = "";
	public String serialNoReq = "";

	public BindPayCodeViewNewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("amount")) {
			// A numeric amount is kept in its text form; no arithmetic or parsing happens here.
			amount = jsn.optString("amount");
		}
		if (jsn.has("serialNoReq")) {
			serialNoReq = jsn.optString("serialNoReq");
		}
	}
}
