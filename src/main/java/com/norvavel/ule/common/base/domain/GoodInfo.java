/*
 * Holds one listing entry read from a reply object: title, tag and code as text, priority as an
 * int, and startTime as text apart from the long beginTime and endTime. Four setters let callers
 * change the time and code fields after parsing; the others are changed by direct assignment.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title = "";
	public String activityTag = "";
	public int priority = 0;
	public String startTime = "";
	public long beginTime = 0;
	public long endTime = 0;
	public String activityCode = "";

	public GoodInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("title")) {
			title = jsn.optString("title");
		}
		if (jsn.has("activityTag")) {
			activityTag = jsn.optString("activityTag");
		}
		if (jsn.has("priority")) {
			// A value that is not numeric, such as "high", reads as 0, the same as the default.
			priority = jsn.optInt("priority");
		}
		if (jsn.has("startTime")) {
			startTime = jsn.optString("startTime");
		}
		if (jsn.has("beginTime")) {
			// Read as long; startTime is independent, so the text and numeric times can disagree.
			beginTime = jsn.optLong("beginTime");
		}
		if (jsn.has("endTime")) {
			endTime = jsn.optLong("endTime");
		}
		if (jsn.has("activityCode")) {
			activityCode = jsn.optString("activityCode");
		}
	}

	/**
	 * Only changes the text field; beginTime is not updated with it.
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}
}
