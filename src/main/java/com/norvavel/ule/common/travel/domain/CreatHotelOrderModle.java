/*
 * Holds the result of creating a hotel order: three strings copied only when their keys exist,
 * plus virSupportedBuyType, which is always read.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatHotelOrderModle extends ResultViewModle {
	public String escOrderid;

	public String supportBuyType;
	
	public String orderAmount;
	
	public String virSupportedBuyType;

	public CreatHotelOrderModle(JSONObject jsn) throws JSONException {
		super(jsn);

		if (jsn.has("escOrderid")) {
			escOrderid = jsn.optString("escOrderid");
		}
		if (jsn.has("supportBuyType")) {
			supportBuyType = jsn.optString("supportBuyType");
		}
		if (jsn.has("orderAmount")) {
			orderAmount = jsn.optString("orderAmount");
		}
		// Read without a has() check, so a missing key gives the empty string from optString,
		// where the three fields above would stay null.
		virSupportedBuyType = jsn.optString("virSupportedBuyType");
	}

}
