/*
 * Parses an order list: an optional "total" string and an optional "orderInfo" array, each element
 * becoming a RechargeOrdersInfo in array order. Exceptions are printed and swallowed, so a bad
 * element leaves the list holding only the entries parsed before it.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeOrdersModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	public String total;

	public List<RechargeOrdersInfo> rechargeOrdersInfos = new ArrayList<RechargeOrdersInfo>();

	public RechargeOrdersModle(JSONObject jsn) throws JSONException {
		super(jsn);
		try {
			if (jsn.has("total")) {
				total = jsn.getString("total");
			}
			if(jsn.has("orderInfo")){
				JSONArray data = jsn.getJSONArray("orderInfo");
				int size = data.length();
				for (int i = 0; i < size; i++) {
					rechargeOrdersInfos.add(new RechargeOrdersInfo(data.getJSONObject(i)));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
