/*
 * Collects the "flights" array of a response into DynamicFlightInfo objects; each element is built
 * in its own try block, so one bad element is printed and dropped while the rest are still added.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDynamicByNoViewModle extends ResultViewModle {

	public List<DynamicFlightInfo> flights = new ArrayList<DynamicFlightInfo>();
	public QueryDynamicByNoViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("flights")) {
			JSONArray ja = jsn.optJSONArray("flights");
			for(int i =0;ja != null && i<ja.length();i++){
				try{
					flights.add(new DynamicFlightInfo(ja.getJSONObject(i)));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

}
