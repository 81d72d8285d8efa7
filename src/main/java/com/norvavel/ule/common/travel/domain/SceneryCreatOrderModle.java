/*
 * Holds the result of creating a scenery order: identifiers, payment status, payUrl, the supported
 * buy type and the amount, each copied as a string only when its key is present.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneryCreatOrderModle extends ResultViewModle {
	
	private static final long serialVersionUID = 1L;
	
	public String serialId;
	public String escOrderid;
	public String payStatus;
	public String payUrl;
	public String virSupportedBuyType;
	public String orderAmount;

	public SceneryCreatOrderModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("serialId")) {
			serialId = jsn.optString("serialId");
		}
		if (jsn.has("escOrderid")) {
			escOrderid = jsn.optString("escOrderid");
		}
		if (jsn.has("payStatus")) {
			payStatus = jsn.optString("payStatus");
		}
		if(jsn.has("payUrl")){
			payUrl = jsn.optString("payUrl");
		}
		if(jsn.has("virSupportedBuyType")){
			virSupportedBuyType = jsn.optString("virSupportedBuyType");
		}
		// orderAmount is text here, so a numeric value such as 12.5 is stored as "12.5" and is not
		// parsed.
		if(jsn.has("orderAmount")){
			orderAmount = jsn.optString("orderAmount");
		}
	}

}
