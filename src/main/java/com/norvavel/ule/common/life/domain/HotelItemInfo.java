/*
 * Copies chickInTime, chickOutTime, roomNum, hotelName and hotelAddress as strings, plus the
 * integer isChickIn, from a JSON object.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String chickInTime = "";
	public String chickOutTime = "";
	public String roomNum = "";
	public String hotelName = "";
	public String hotelAddress = "";
	public int isChickIn = 0;

	public HotelItemInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("chickInTime")) {
			chickInTime = jsn.optString("chickInTime");
		}
		if (jsn.has("chickOutTime")) {
			chickOutTime = jsn.optString("chickOutTime");
		}
		if (jsn.has("roomNum")) {
			roomNum = jsn.optString("roomNum");
		}
		if (jsn.has("hotelName")) {
			hotelName = jsn.optString("hotelName");
		}
		if (jsn.has("hotelAddress")) {
			hotelAddress = jsn.optString("hotelAddress");
		}
		// optInt turns "1" into 1 and 1.9 into 1; a value it cannot parse gives 0, the same as an
		// absent key.
		if (jsn.has("isChickIn")) {
			isChickIn = jsn.optInt("isChickIn");
		}
	}
}
