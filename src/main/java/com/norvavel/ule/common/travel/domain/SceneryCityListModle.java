/*
 * Reads a city list response: an updateTime number plus a DBAreaInfo for each element of
 * "cityInfo".
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneryCityListModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;
	
	public long updateTime;
	
	public ArrayList<DBAreaInfo> cityInfo = new ArrayList<DBAreaInfo>();

	public SceneryCityListModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("updateTime")) {
			// getLong throws JSONException for a value that is not a number, and it leaves the
			// constructor; a numeric string such as "42" is converted to 42.
			updateTime = jsn.getLong("updateTime");
		}
		if (jsn.has("cityInfo")) {
			JSONArray ja = jsn.optJSONArray("cityInfo");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				try {
					cityInfo.add(new DBAreaInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
