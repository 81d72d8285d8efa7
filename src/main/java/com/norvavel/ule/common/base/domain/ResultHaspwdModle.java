/*
 * Reads the reply status plus a flag for whether a payment password is set.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultHaspwdModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public boolean isSetPaymentPwd = false;

	public ResultHaspwdModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// optBoolean also takes the strings "true" or "false"; any other value gives false.
		if (jsn.has("isSetPaymentPwd")) {
			isSetPaymentPwd = jsn.optBoolean("isSetPaymentPwd");
		}
	}
}
