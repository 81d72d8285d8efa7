/*
 * Builds a room from the capitalised keys "RoomId", "Name" and "RatePlans", turning each rate plan
 * element into a RatePlan.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房型信息
 *
 */
public class Room implements Serializable {
	
	public String roomId;
	public String name;

	public List<RatePlan> ratePlans = new ArrayList<RatePlan>();;
	
	public Room(JSONObject json) {
		if (json.has("RoomId")) {
			roomId = json.optString("RoomId");
		}
		if (json.has("Name")) {
			name = json.optString("Name");
		}
		if (json.has("RatePlans")) {
			JSONArray js = json.optJSONArray("RatePlans");
			for (int i = 0; js != null && i < js.length(); i++) {
				// There is no try block here, so an exception from RatePlan stops the whole Room;
				// an element that is not an object is passed in as null.
				ratePlans.add(new RatePlan(js.optJSONObject(i)));
			}
		}
	}
}
