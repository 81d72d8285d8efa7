package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelCollectionModel extends ResultViewModle{
	public ArrayList<HotelCollection> collections;

	/**
	 * Starts with an empty list so callers can add to it without a null check.
	 */
	public HotelCollectionModel(){
		collections=new ArrayList<HotelCollection>();
	}
	public HotelCollectionModel(JSONObject json)throws JSONException{
		super(json);
		collections=new ArrayList<HotelCollection>();
		if (json.has("data")) {
			JSONArray ja = json.optJSONArray("data");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				// A failing entry is caught and skipped, so the list keeps every entry that
				// parsed.
				try {
					collections.add(new HotelCollection(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
