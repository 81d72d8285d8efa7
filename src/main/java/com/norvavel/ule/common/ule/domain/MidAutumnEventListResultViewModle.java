/*
 * Wraps a list of activities, turning each element of the "activity" array into a
 * MidAutumnEventResultViewModle.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidAutumnEventListResultViewModle implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<MidAutumnEventResultViewModle> activity = new ArrayList<MidAutumnEventResultViewModle>();

	/**
	 * There is no per-element guard, so one failing activity throws and no list is built; a
	 * missing key leaves the list empty.
	 */
	public MidAutumnEventListResultViewModle(JSONObject jsn) throws JSONException {
		if(jsn.has("activity")){
			JSONArray data = jsn.getJSONArray("activity");
			for(int i = 0;i < data.length(); i++){
				activity.add(new MidAutumnEventResultViewModle(data.getJSONObject(i)));
			}
		}
	}
	
}
