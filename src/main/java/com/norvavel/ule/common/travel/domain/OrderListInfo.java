package com.norvavel.ule.common.travel.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order of the order list: the same fields as OrderInfo.
 */
public class OrderListInfo extends OrderInfo {
	private static final long serialVersionUID = 1L;

	public OrderListInfo(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
