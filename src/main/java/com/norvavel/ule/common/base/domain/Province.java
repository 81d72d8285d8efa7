/*
 * A province as an id and name pair, made empty, from two strings, or from a JSON object.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class Province implements Serializable {
	private static final long serialVersionUID = 1L;
	public String provinceId = "";
	public String provinceName = "";

	public Province() {
	}

	public Province(String provinceId, String provinceName) {
		this.provinceId = provinceId;
		this.provinceName = provinceName;
	}

	/**
	 * Absent keys keep ""; a numeric provinceId such as 11 is stored as the string "11".
	 */
	public Province(JSONObject jsn) throws JSONException {
		if (jsn.has("provinceId")) {
			provinceId = jsn.optString("provinceId");
		}
		if (jsn.has("provinceName")) {
			provinceName = jsn.optString("provinceName");
		}
	}
}
