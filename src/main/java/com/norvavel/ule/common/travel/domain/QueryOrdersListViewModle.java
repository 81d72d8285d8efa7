package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryOrdersListViewModle extends ResultViewModle {

	public String total;
	public List<OrderListInfo> orderListInfo =new ArrayList<OrderListInfo>(); 
	public QueryOrdersListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// total is kept as sent and is not compared with the list size.
		if(jsn.has("total"))total=jsn.optString("total");
		// This uses the same "orderInfo" key as QueryOrdersViewModle, parsed here into
		// OrderListInfo. Failing entries are skipped and their errors are printed.
		if(jsn.has("orderInfo")){
			JSONArray ja = jsn.optJSONArray("orderInfo");
			for(int i =0;ja != null && i<ja.length();i++){
				try {
					orderListInfo.add(new OrderListInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
