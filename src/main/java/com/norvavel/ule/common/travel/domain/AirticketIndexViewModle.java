/*
 * Parses a response into a list of AirticketIndexItem entries after the base class reads the
 * shared result fields; items keep the order of the "indexInfo" array, and a missing key or
 * non-array value leaves the list empty.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirticketIndexViewModle extends ResultViewModle {
	// 屏弹信息
	public ArrayList<AirticketIndexItem> indexInfo;

	public AirticketIndexViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		indexInfo = new ArrayList<AirticketIndexItem>();
		if (jsn.has("indexInfo")) {
			JSONArray ja = jsn.optJSONArray("indexInfo");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				// getJSONObject throws JSONException for a non-object element, which leaves this
				// constructor instead of skipping that item.
				indexInfo.add(new AirticketIndexItem(ja.getJSONObject(i)));
			}
		}
	}

}
