/*
 * Holds one attribute value (name, id, count) read from JSON, plus two selection flags that
 * neither constructor sets.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AttValueListInfo implements Serializable {
	/**
	 * Every string starts empty, so a missing key or the no-arg constructor gives empty strings
	 * rather than null.
	 */
	public String attValueName = "";
	public String attValueId = "";
	public String count = "";
	public boolean isCustomItem = false;
	public boolean isSelect = false;

	public AttValueListInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("attValueName")) {
			attValueName = jsn.getString("attValueName");
		}

		if (jsn.has("attValueId")) {
			attValueId = jsn.getString("attValueId");
		}

		if (jsn.has("count")) {
			count = jsn.getString("count");
		}
	}

	@Override
	public String toString() {
		// Only the three parsed strings appear; isCustomItem and isSelect are left out.
		return "AttValueListInfo{" +
				"attValueName='" + attValueName + '\'' +
				", attValueId='" + attValueId + '\'' +
				", count='" + count + '\'' +
				'}';
	}

	public AttValueListInfo() {
	}
}
