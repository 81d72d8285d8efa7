/*
 * Parses the "data" array of a response into HolidayDate entries, each holding date, name and type
 * strings. The list is created before parsing, so it is empty rather than null when "data" is
 * missing or not an array.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidayViewModle extends ResultViewModle {
	
	private static final long serialVersionUID = 1L;
	
	public ArrayList<HolidayDate> HolidayList;

	public HolidayViewModle(JSONObject json) throws JSONException{
		super(json);
		HolidayList = new ArrayList<HolidayDate>();
		if (json.has("data")) {
			JSONArray ja = json.optJSONArray("data");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				// optJSONObject returns null for a non-object element, and HolidayDate then fails
				// on its first has() call.
				HolidayList.add(new HolidayDate(ja.optJSONObject(i)));
			}
		} 
	}
	
	
	/**
	 * Declared as a non-static inner class, so each instance holds a reference to an enclosing
	 * HolidayViewModle and can only be created through one.
	 */
	public class HolidayDate implements Serializable{
		private static final long serialVersionUID = 1L;
		public String date;
		public String name;
		public String type;
		
		public HolidayDate(JSONObject jsn) throws JSONException {
			
			// Each of the three keys is optional; an absent key leaves its field null.
			if (jsn.has("date")) {
				date = jsn.optString("date");
			}
			if(jsn.has("name")){
				name = jsn.optString("name");
			}
			if(jsn.has("type")){
				type = jsn.optString("type");
			}
		}	
	}
}
