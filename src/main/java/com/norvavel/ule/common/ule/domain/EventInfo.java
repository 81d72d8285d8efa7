/*
 * Serializable event record of thirteen text fields copied from JSON; times, ids, links and flags
 * are all kept as raw strings, with no parsing or checking.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sponsor = "";
	public String eventType = "";
	public String eventName = "";
	public String eventStartTime = "";
	public String eventEndTime = "";
	public String eventId = "";
	public String eventLink = "";
	public String eventCode = "";
	public String eventHint = "";
	public String hintType = "";
	public String promotionFlag = "";
	public String promotionRule = "";
	public String storeId = "";

	/**
	 * Gives an event with every field empty, the same state as one built from a JSON object that
	 * has none of the keys.
	 */
	public EventInfo() {
	}

	public EventInfo(JSONObject jsn) throws JSONException {
		// Each key is read only when present, so an absent key keeps ""; optString renders a
		// number or boolean as text, for example true becomes "true".
		if (jsn.has("sponsor")) {
			sponsor = jsn.optString("sponsor");
		}
		if (jsn.has("eventType")) {
			eventType = jsn.optString("eventType");
		}
		if (jsn.has("eventName")) {
			eventName = jsn.optString("eventName");
		}
		if (jsn.has("eventStartTime")) {
			eventStartTime = jsn.optString("eventStartTime");
		}
		// No check is made that the end time follows the start time; both are stored exactly as
		// given.
		if (jsn.has("eventEndTime")) {
			eventEndTime = jsn.optString("eventEndTime");
		}
		if (jsn.has("eventId")) {
			eventId = jsn.optString("eventId");
		}
		if (jsn.has("eventLink")) {
			eventLink = jsn.optString("eventLink");
		}
		if (jsn.has("eventCode")) {
			eventCode = jsn.optString("eventCode");
		}
		if (jsn.has("eventHint")) {
			eventHint = jsn.optString("eventHint");
		}
		if (jsn.has("hintType")) {
			hintType = jsn.optString("hintType");
		}
		if (jsn.has("promotionFlag")) {
			promotionFlag = jsn.optString("promotionFlag");
		}
		if (jsn.has("promotionRule")) {
			promotionRule = jsn.optString("promotionRule");
		}
		if (jsn.has("storeId")) {
			storeId = jsn.optString("storeId");
		}
	}
}
