/*
 * Wraps the "prodList" array as RoomProdInfo objects; with a null JSON object prodList stays null,
 * otherwise it is a list that is empty when the array is missing.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomInfo implements Serializable {

	public ArrayList<RoomProdInfo> prodList;
	
	public RoomInfo(JSONObject jsn) {
		if (jsn != null) {
			prodList = new ArrayList<RoomProdInfo>();
			JSONArray list = jsn.optJSONArray("prodList");
			for (int i = 0; list != null && i < list.length(); i++) {
				prodList.add(new RoomProdInfo(list.optJSONObject(i)));
			}
		}

	}
}
