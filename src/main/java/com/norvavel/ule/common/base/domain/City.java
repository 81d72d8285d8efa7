/*
 * Holds a city id and name, built from two strings or from a reply object, with empty defaults.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cityId = "";
	public String cityName = "";

	public City() {
	}

	public City(String cityId, String cityName) {
		this.cityId = cityId;
		this.cityName = cityName;
	}

	/**
	 * Each key is optional; a numeric cityId becomes its text form, for example 21 becomes "21".
	 */
	public City(JSONObject jsn) throws JSONException {
		if (jsn.has("cityId")) {
			cityId = jsn.optString("cityId");
		}
		if (jsn.has("cityName")) {
			cityName = jsn.optString("cityName");
		}
	}
}
