/*
 * Wraps a flight-status result: the "count" string as sent and a list of DynamicFlightInfo parsed
 * from the "data" array.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicSegment extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	//航班数量
	public String count;

	public List<DynamicFlightInfo> flights = new ArrayList<DynamicFlightInfo>();


	public DynamicSegment(JSONObject jsn) throws JSONException {
		super(jsn);
		
		if (jsn.has("count")) {
			// Kept as the server's string and never compared with flights.size(), so the two can
			// differ when entries are skipped below.
			count = jsn.optString("count");
		}

		if (jsn.has("data")) {
			JSONArray ja = jsn.optJSONArray("data");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				try {
					// A non-object element makes getJSONObject throw; that entry is printed and
					// skipped.
					flights.add(new DynamicFlightInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

}
