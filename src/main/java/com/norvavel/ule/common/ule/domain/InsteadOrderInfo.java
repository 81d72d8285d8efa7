/*
 * Parses a page of orders: the count text, plus each element of the "order" array as an
 * InsteadOrder.
 */
package com.norvavel.ule.common.ule.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsteadOrderInfo{
	public String order_count;//代购订单总数
	
	public List<InsteadOrder> orders = new ArrayList<InsteadOrder>();
	
	
	/**
	 * Any exception is printed and dropped, so a bad element leaves orders holding only those
	 * parsed before it. A missing order_count gives "".
	 */
	public InsteadOrderInfo(JSONObject jsn) throws JSONException{
		try {
			this.order_count = jsn.optString("order_count");
			if(jsn.has("order")){
				JSONArray data = jsn.getJSONArray("order");
				for (int i = 0; i < data.length(); i++) {
					orders.add(new InsteadOrder(data.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
