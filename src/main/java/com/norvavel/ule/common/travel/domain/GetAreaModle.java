/*
 * Collects DBAreaInfo entries from a response's "data" array after the base class reads the shared
 * result fields.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAreaModle extends ResultViewModle {
	
	private static final long serialVersionUID = 1L;

	public ArrayList<DBAreaInfo> data = new ArrayList<DBAreaInfo>();

	public GetAreaModle(JSONObject jsn) throws JSONException {
		super(jsn);

		if (jsn.has("data")) {
			JSONArray ja = jsn.optJSONArray("data");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				// There is no per-item catch: a non-object element makes getJSONObject throw
				// JSONException, which leaves this constructor.
				data.add(new DBAreaInfo(ja.getJSONObject(i)));
			}

		}
	}
}
