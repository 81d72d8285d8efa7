/*
 * Parses a create-order JSON response into code, msg and a list of MinAutumnOrder built from each
 * element of the "orderInfos" array. Missing keys leave the empty defaults, while an "orderInfos"
 * value that is not an array, or an element that is not an object, throws JSONException out of the
 * constructor.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中秋创建订单返回结果model
 */
public class MinAutumnCreateOrderModle implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String code = "";
	public String msg = "";
	public List<MinAutumnOrder> orders = new ArrayList<MinAutumnOrder>();

	public MinAutumnCreateOrderModle(JSONObject jsn) throws JSONException {
		if (jsn.has("code")) {
			code = jsn.optString("code");
		}
		if (jsn.has("msg")) {
			msg = jsn.optString("msg");
		}
		if (jsn.has("orderInfos")) {
			JSONArray data = jsn.getJSONArray("orderInfos");
			for (int i = 0; i < data.length(); i++) {
				orders.add(new MinAutumnOrder(data.getJSONObject(i)));
			}
		}
	}
}
