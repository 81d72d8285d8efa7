/*
 * Parses a scenery calendar response: six descriptive fields are copied as strings, then each
 * "calendarInfo" element becomes a SceneryCalendarInfo.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneryCalendarModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public String sceneryName;
	public String remark;
	public String useCard;
	public String pMode;
	public String sceneryId;
	public String realName;
	public ArrayList<SceneryCalendarInfo> calendarInfo = new ArrayList<SceneryCalendarInfo>();
	public SceneryCalendarModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Each field is set only when its key exists, so absent keys leave null.
		if (jsn.has("sceneryName")) {
			sceneryName = jsn.optString("sceneryName");
		}
		if (jsn.has("remark")) {
			remark = jsn.optString("remark");
		}
		if (jsn.has("useCard")) {
			useCard = jsn.optString("useCard");
		}
		if (jsn.has("pMode")) {
			pMode = jsn.optString("pMode");
		}
		if (jsn.has("sceneryId")) {
			sceneryId = jsn.optString("sceneryId");
		}
		if (jsn.has("realName")) {
			realName = jsn.optString("realName");
		}
		if (jsn.has("calendarInfo")) {
			JSONArray js = jsn.optJSONArray("calendarInfo");
			// Without a try block here, an exception from SceneryCalendarInfo ends the
			// constructor, and an element that is not an object reaches it as null.
			for (int i = 0; js != null && i < js.length(); i++) {
				calendarInfo.add(new SceneryCalendarInfo(js.optJSONObject(i)));
			}
		}
	}

}
