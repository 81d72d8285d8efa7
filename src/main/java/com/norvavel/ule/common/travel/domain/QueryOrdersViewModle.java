/*
 * Parses an order query response: "total" is kept as a string and each "orderInfo" element becomes
 * an OrderInfo.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryOrdersViewModle extends ResultViewModle {

	public String total;
	public List<OrderInfo> orderInfo =new ArrayList<OrderInfo>(); 
	public QueryOrdersViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("total"))total=jsn.optString("total");
		if(jsn.has("orderInfo")){
			JSONArray ja = jsn.optJSONArray("orderInfo");
			for(int i =0;ja != null && i<ja.length();i++){
				// An element that fails, in getJSONObject or in the OrderInfo constructor, is
				// dropped with nothing printed, so a short list leaves no trace.
				try {
					orderInfo.add(new OrderInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
				}
			}
		}
	}

}
