/*
 * Serializable recharge order record built from JSON, with all seven fields, amounts included,
 * kept as strings and left empty when their key is absent.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeOrdersInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String escOrderid = "";
	public String amount = "";
	public String supportBuyType = "";
	public String prdAmout = "";
	public String mobile = "";
	public String orderCreateTime = "";
	public String couponAmount = "";

	public RechargeOrdersInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("escOrderid")) {
			escOrderid = jsn.optString("escOrderid");
		}
		if (jsn.has("amount")) {
			// Amounts are not parsed, so 10.5 in the JSON arrives as "10.5" and must be parsed
			// before any arithmetic.
			amount = jsn.optString("amount");
		}
		if (jsn.has("supportBuyType")) {
			supportBuyType = jsn.optString("supportBuyType");
		}
		// The field and the key are both spelled prdAmout, and they must stay equal for the value
		// to be read.
		if (jsn.has("prdAmout")) {
			prdAmout = jsn.optString("prdAmout");
		}
		if (jsn.has("mobile")) {
			mobile = jsn.optString("mobile");
		}
		if (jsn.has("orderCreateTime")) {
			orderCreateTime = jsn.optString("orderCreateTime");
		}
		if (jsn.has("couponAmount")) {
			couponAmount = jsn.optString("couponAmount");
		}
	}
}
