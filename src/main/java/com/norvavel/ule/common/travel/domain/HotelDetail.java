/*
 * Builds a hotel record from one JSON object. Three scalar keys are copied as text, six array keys
 * are turned element by element into typed lists, and one nested object becomes the detail field.
 * Every key is optional and is tested with has() before it is read, so an absent key leaves its
 * field at its initial value. All the work happens in the constructor, and no section depends on
 * another, so their order does not matter.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelDetail implements Serializable {
	/**
	 * Null when the LowRate key is absent. When it is present, optString stores the value as text
	 * even if it is a number, so 120 becomes "120". The same holds for distance and hotelId.
	 */
	public String lowRate;
	public String distance;
	public String hotelId;
	public Detail detail;
	/**
	 * Each list starts empty and is only appended to, so it can be iterated without a null check
	 * even when its key is missing.
	 */
	public List<Room> rooms = new ArrayList<Room>();
	public List<ValueAdd> valueAdds = new ArrayList<ValueAdd>();
	public List<BookingRule> bookingRules = new ArrayList<BookingRule>();
	public List<PrepayRule> prepayRules = new ArrayList<PrepayRule>();
	public List<DrrRule> drrRules = new ArrayList<DrrRule>();
	public List<Review> reviews = new ArrayList<Review>();

	public HotelDetail(JSONObject json) {
		if (json.has("LowRate")) {
			lowRate = json.optString("LowRate");
		}
		if (json.has("Distance")) {
			distance = json.optString("Distance");
		}
		if (json.has("HotelId")) {
			hotelId = json.optString("HotelId");
		}
		if (json.has("Rooms")) {
			JSONArray js = json.optJSONArray("Rooms");
			// The length is read once before the loop. A key that holds no array adds nothing.
			// optJSONObject returns null for a non-object entry, and that null is passed to the
			// constructor as is.
			for (int i = 0, length = js == null ? 0 : js.length(); i < length; i++) {
				rooms.add(new Room(js.optJSONObject(i)));
			}
		}
		if (json.has("ValueAdds")) {
			JSONArray js = json.optJSONArray("ValueAdds");
			for (int i = 0, length = js == null ? 0 : js.length(); i < length; i++) {
				valueAdds.add(new ValueAdd(js.optJSONObject(i)));
			}
		}
		if (json.has("BookingRules")) {
			JSONArray js = json.optJSONArray("BookingRules");
			for (int i = 0, length = js == null ? 0 : js.length(); i < length; i++) {
				bookingRules.add(new BookingRule(js.optJSONObject(i)));
			}
		}
		if (json.has("PrepayRules")) {
			JSONArray js = json.optJSONArray("PrepayRules");
			for (int i = 0, length = js == null ? 0 : js.length(); i < length; i++) {
				prepayRules.add(new PrepayRule(js.optJSONObject(i)));
			}
		}
		if (json.has("DrrRules")) {
			JSONArray js = json.optJSONArray("DrrRules");
			for (int i = 0, length = js == null ? 0 : js.length(); i < length; i++) {
				drrRules.add(new DrrRule(js.optJSONObject(i)));
			}
		}
		if (json.has("Reviews")) {
			JSONArray js = json.optJSONArray("Reviews");
			for (int i = 0, length = js == null ? 0 : js.length(); i < length; i++) {
				reviews.add(new Review(js.optJSONObject(i)));
			}
		}
		if (json.has("Detail")) {
			// optJSONObject yields null when Detail holds something other than an object, and that
			// null reaches the constructor unchanged. An absent key leaves detail null.
			detail = new Detail(json.optJSONObject("Detail"));
		}
	}

}
