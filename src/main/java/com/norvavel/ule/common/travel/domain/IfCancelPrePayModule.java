/*
 * Reads the reply status plus cancelType, penaltyToCustomer and poundage, all as strings.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class IfCancelPrePayModule extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String cancelType = "";
	public String penaltyToCustomer = "";
	public String poundage = "";

	/**
	 * Each of the three keys is optional and defaults to ""; an amount sent as a number, such as
	 * 50, is stored as "50".
	 */
	public IfCancelPrePayModule(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("cancelType")) {
			cancelType = jsn.optString("cancelType");
		}
		if (jsn.has("penaltyToCustomer")) {
			penaltyToCustomer = jsn.optString("penaltyToCustomer");
		}
		if (jsn.has("poundage")) {
			poundage = jsn.optString("poundage");
		}
	}
}
