/*
 * Holds a city's name and pinyin strings, built empty or from JSON, and copyable through clone().
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class CityInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	public String cityName = "";
	public String cityPinyin = "";

	public CityInfo() {
	}

	public CityInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("cityName")) {
			cityName = jsn.optString("cityName");
		}
		if (jsn.has("cityPinyin")) {
			cityPinyin = jsn.optString("cityPinyin");
		}
	}

	/**
	 * Object.clone() copies both string fields; it succeeds only because the class implements
	 * Cloneable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
