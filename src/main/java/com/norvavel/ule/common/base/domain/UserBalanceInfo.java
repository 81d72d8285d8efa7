/*
 * Reads the reply status and the ule card balance, kept as text.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBalanceInfo extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String uleCardBalance = "";

	public UserBalanceInfo(JSONObject jsn) throws JSONException {
		super(jsn);
		// A numeric balance such as 12.5 is stored as the string "12.5".
		if (jsn.has("uleCardBalance")) {
			uleCardBalance = jsn.optString("uleCardBalance");
		}
	}
}
