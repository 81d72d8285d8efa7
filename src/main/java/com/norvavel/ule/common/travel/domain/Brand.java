/*
 * An id and name pair with all parsing done by CommonProperty; adds nothing.
 */
package com.norvavel.ule.common.travel.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class Brand extends CommonProperty {
	private static final long serialVersionUID = 1L;

	public Brand() {
	}

	public Brand(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
