/*
 * Builds three city lists from a response after the base constructor handles the common result
 * fields. Two pairs of keys feed the same lists: "citys" and "cityInfo" both append to cityInfo,
 * and "topCity" and "hotInfo" both append to hotInfo, while "cityList" alone fills cityQuery. The
 * lists are created where they are declared, so they are non-null even after the no-argument
 * constructor.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCityInfoViewModle extends ResultViewModle {
	public List<CityInfo> cityInfo = new ArrayList<CityInfo>();
	public List<CityInfo> hotInfo = new ArrayList<CityInfo>();
	
	// 热点城市检索需要的，带拼音首字母的城市
	public List<CityInfo> cityQuery = new ArrayList<CityInfo>();
	
	public AllCityInfoViewModle() {
	}
	
	public AllCityInfoViewModle(JSONObject jsn) throws JSONException {
		super(jsn);

		if (jsn.has("citys")) {
			JSONArray ja = jsn.optJSONArray("citys");
			for (int i= 0; ja != null && i < ja.length(); i++) {
				try {
					// Each element is parsed on its own: an exception from one CityInfo is printed
					// and that entry is dropped, so the rest of the array still loads. A
					// non-object element reaches CityInfo as null from optJSONObject.
					cityInfo.add(new CityInfo(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		if (jsn.has("topCity")) {
			JSONArray ja = jsn.optJSONArray("topCity");
			for (int i= 0; ja != null && i < ja.length(); i++) {
				try {
					hotInfo.add(new CityInfo(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		if (jsn.has("cityList")) {
			JSONArray ja = jsn.optJSONArray("cityList");
			for (int i= 0; ja != null && i < ja.length(); i++) {
				try {
					cityQuery.add(new CityInfo(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	    //酒店
		if (jsn.has("cityInfo")) {
			// Appends after any "citys" entries, so a response carrying both keys gives one
			// combined list with the citys items first.
			JSONArray ja = jsn.optJSONArray("cityInfo");
			for (int i= 0; ja != null && i < ja.length(); i++) {
				try {
					cityInfo.add(new CityInfo(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		if (jsn.has("hotInfo")) {
			// Likewise appends after any "topCity" entries.
			JSONArray ja = jsn.optJSONArray("hotInfo");
			for (int i= 0; ja != null && i < ja.length(); i++) {
				try {
					hotInfo.add(new CityInfo(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
		

}
