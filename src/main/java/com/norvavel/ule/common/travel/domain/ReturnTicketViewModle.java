/*
 * Parses a ticket return response into escOrderid and a list of ReturnInfo built from the
 * "returnInfo" array.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnTicketViewModle extends ResultViewModle {

	public String escOrderid;
	public List<ReturnInfo> returnInfo  = new ArrayList<ReturnInfo>();
	public ReturnTicketViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("escOrderid")) {
			escOrderid = jsn.optString("escOrderid");
		}
		if(jsn.has("returnInfo")){
			// getJSONArray throws JSONException when the value is not an array, and that exception
			// leaves the constructor instead of yielding an empty list.
			JSONArray ja = jsn.getJSONArray("returnInfo");
			for(int i =0;i<ja.length();i++){
				try{
					returnInfo.add(new ReturnInfo(ja.getJSONObject(i)));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	
}
