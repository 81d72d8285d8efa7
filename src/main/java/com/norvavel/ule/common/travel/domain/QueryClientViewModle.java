/*
 * Parses the "personInfo" array of a response into ClientInfo objects once the base constructor
 * has run; the list starts empty, so it stays empty, not null, when the key is missing or not an
 * array.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryClientViewModle extends ResultViewModle {

	public List<ClientInfo> personInfo = new ArrayList<ClientInfo>();
	public QueryClientViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("personInfo")) {
			JSONArray ja = jsn.optJSONArray("personInfo");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				try {
					personInfo.add(new ClientInfo(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
