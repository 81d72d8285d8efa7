/*
 * Builds a response model from a JSON object: after the base constructor runs, each element of the
 * "data" array becomes a MetroPicInfo, and an element whose construction throws is printed and
 * skipped.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetroPicModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public ArrayList<MetroPicInfo> data = new ArrayList<MetroPicInfo>();
	
	public MetroPicModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("data")) {
			JSONArray ja = jsn.optJSONArray("data");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				try {
					data.add(new MetroPicInfo(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
