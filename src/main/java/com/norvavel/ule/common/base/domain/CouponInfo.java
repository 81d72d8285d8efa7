/*
 * Holds one coupon's id, name, amount and dates as text read from a reply object. Each field
 * defaults to empty when its key is absent.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum USE_STATE {
		UNSUE, USED
	}

	public String couponId = "";
	public String couponName = "";
	public String amount = "";
	public String startDate = "";
	public String endDate = "";

	public CouponInfo(JSONObject jsn) throws JSONException {
		// optString turns non-string values into text, so a numeric amount of 20 becomes "20".
		if (jsn.has("couponId")) {
			couponId = jsn.optString("couponId");
		}
		if (jsn.has("couponName")) {
			couponName = jsn.optString("couponName");
		}
		if (jsn.has("amount")) {
			amount = jsn.optString("amount");
		}
		// Dates are kept as the reply's text; nothing here parses or compares them.
		if (jsn.has("startDate")) {
			startDate = jsn.optString("startDate");
		}
		if (jsn.has("endDate")) {
			endDate = jsn.optString("endDate");
		}
	}
}
