/*
 * Copies an order's id, amount, type and creation time from a JSON object as strings.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateLifeOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	public String esc_orderid = "";
	public String order_amount = "";
	public String order_type = "";
	public String create_time = "";

	/**
	 * No reply status is read here; absent keys stay "", and a numeric order_amount such as 30
	 * becomes "30".
	 */
	public CreateLifeOrder(JSONObject jsn) throws JSONException {
		if (jsn.has("esc_orderid")) {
			esc_orderid = jsn.optString("esc_orderid");
		}
		if (jsn.has("order_amount")) {
			order_amount = jsn.optString("order_amount");
		}
		if (jsn.has("order_type")) {
			order_type = jsn.optString("order_type");
		}
		if (jsn.has("create_time")) {
			create_time = jsn.optString("create_time");
		}
	}
}
