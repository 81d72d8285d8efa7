/*
 * Copies an order's escOrderid, departCity, arriveCity, flightType, amount, orderStatus and
 * depTime as strings; OrderListInfo reuses this constructor unchanged.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String escOrderid = "";
	public String departCity = "";
	public String arriveCity = "";
	public String flightType = "";
	public String amount = "";
	public String orderStatus = "";
	public String depTime = "";

	/**
	 * All seven keys are optional and default to ""; numbers are kept as text, so an amount of 880
	 * becomes "880".
	 */
	public OrderInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("escOrderid")) {
			escOrderid = jsn.optString("escOrderid");
		}
		if (jsn.has("departCity")) {
			departCity = jsn.optString("departCity");
		}
		if (jsn.has("arriveCity")) {
			arriveCity = jsn.optString("arriveCity");
		}
		if (jsn.has("flightType")) {
			flightType = jsn.optString("flightType");
		}
		if (jsn.has("amount")) {
			amount = jsn.optString("amount");
		}
		if (jsn.has("orderStatus")) {
			orderStatus = jsn.optString("orderStatus");
		}
		if (jsn.has("depTime")) {
			depTime = jsn.optString("depTime");
		}
	}
}
