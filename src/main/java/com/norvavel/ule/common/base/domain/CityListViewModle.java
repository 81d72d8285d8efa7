/*
 * Parses a reply into the shared result fields and a list of cities from its cityInfo array.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public List<City> cityInfo = new ArrayList<City>();

	public CityListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Null when cityInfo is missing or not an array, which keeps the list empty.
		JSONArray cityInfoArray = jsn.optJSONArray("cityInfo");
		if (cityInfoArray != null) {
			for (int i = 0; i < cityInfoArray.length(); i++) {
				try {
					// A non-object element is logged and skipped, so the list can be shorter than
					// the array.
					cityInfo.add(new City(cityInfoArray.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
