/*
 * Turns the "data" array of a response into DynamicNoticeInfo entries after the base class reads
 * the common result fields.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicNoticeListModle extends ResultViewModle {
	
	
	public List<DynamicNoticeInfo> data = new ArrayList<DynamicNoticeInfo>();


	public DynamicNoticeListModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("data")) {
			JSONArray ja = jsn.optJSONArray("data");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				try {
					// getJSONObject throws for a non-object element; the catch prints it and skips
					// only that entry, so later notices still load.
					data.add(new DynamicNoticeInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
