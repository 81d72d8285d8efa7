/*
 * Reads the shared result fields plus a paymentStatus flag from a reply.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWeChatResultModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public boolean paymentStatus = false;

	public GetWeChatResultModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("paymentStatus")) {
			// optBoolean accepts true or the text "true" in any case. Other values read as false,
			// the same as a missing key.
			paymentStatus = jsn.optBoolean("paymentStatus");
		}
	}
}
