/*
 * Reads a paged hotel list: the "page" object becomes a Page, and each element of the capitalised
 * "Hotels" array becomes a Detail, in array order.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllHotelListModel extends ResultViewModle{
	public Page page;

	public ArrayList<Detail> hotels = new ArrayList<Detail>();

	public AllHotelListModel() {
	}

	public AllHotelListModel(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("page")) {
			// optJSONObject yields null when "page" is not an object.
			page = new Page(jsn.optJSONObject("page"));
		}
		if (jsn.has("Hotels")) {
			JSONArray js = jsn.optJSONArray("Hotels");
			for (int i = 0; js != null && i < js.length(); i++) {
				// There is no per-item catch here, so an exception from one Detail aborts the
				// whole list.
				hotels.add(new Detail(js.optJSONObject(i)));
			}
		}

	}

}
