/*
 * Builds hotel search filter options (brands, districts and commercial areas) from a nested
 * "returnData" object, plus the top-level "returnMesg". Each array element is an "id:name" string
 * split into a CommonProperty subtype. Both constructors create all three lists, so callers can
 * iterate them even when keys are absent.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Filters extends ResultViewModle {
	public ArrayList<CommonProperty> brands;

	public ArrayList<CommonProperty> districts;

	public ArrayList<CommonProperty> commAreas;
	
	public String returnMesg;

	public Filters() {
		brands = new ArrayList<CommonProperty>();
		districts = new ArrayList<CommonProperty>();
		commAreas = new ArrayList<CommonProperty>();
	}

	public Filters(JSONObject json) throws JSONException {
		super(json);
		brands = new ArrayList<CommonProperty>();
		districts = new ArrayList<CommonProperty>();
		commAreas = new ArrayList<CommonProperty>();

		if (json.has("returnData")) {
			JSONObject js = json.optJSONObject("returnData");

			if (js.has("Brands")) {
				JSONArray ja = js.optJSONArray("Brands");
				for (int i = 0; ja != null && i < ja.length(); i++) {
					// Example: "12:Central" gives id "12" and name "Central"; for "12:A:B" split
					// yields three pieces and only "A" is kept as the name.
					String[] s = ja.optString(i).split(":");
					Brand b = new Brand();
					b.id = s[0];
					b.name = s[1];
					brands.add(b);
				}
			}
			
			// Same id:name split as the brands, each pair stored in a District.
			if (js.has("Districts")) {
				JSONArray ja = js.optJSONArray("Districts");
				for (int i = 0; ja != null && i < ja.length(); i++) {
					String[] s = ja.optString(i).split(":");
					District b = new District();
					b.id = s[0];
					b.name = s[1];
					districts.add(b);
				}
			}
			
			// Same split again, each pair stored in a CommArea.
			if (js.has("CommAreas")) {
				JSONArray ja = js.optJSONArray("CommAreas");
				for (int i = 0; ja != null && i < ja.length(); i++) {
					String[] s = ja.optString(i).split(":");
					CommArea b = new CommArea();
					b.id = s[0];
					b.name = s[1];
					commAreas.add(b);
				}
			}
		}
		
		// Read from the top level, not from returnData.
		if (json.has("returnMesg")) {
			returnMesg = json.optString("returnMesg");
		}
	}
}
