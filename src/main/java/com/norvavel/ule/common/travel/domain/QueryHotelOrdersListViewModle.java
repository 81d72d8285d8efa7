package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHotelOrdersListViewModle extends ResultViewModle {

	public String total;
	public List<HotelOrderListInfo> hotelOrderListInfo =new ArrayList<HotelOrderListInfo>();
	public QueryHotelOrdersListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("total"))total=jsn.optString("total");
		// The list is read from the "hotelInfo" key. Failing entries are dropped and their
		// exception is printed, so a short list leaves a trace.
		if(jsn.has("hotelInfo")){
			JSONArray ja = jsn.optJSONArray("hotelInfo");
			for(int i =0;ja != null && i<ja.length();i++){
				try {
					hotelOrderListInfo.add(new HotelOrderListInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
}
