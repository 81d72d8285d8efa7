/*
 * An id and name pair; CommonProperty does all the parsing.
 */
package com.norvavel.ule.common.travel.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class District extends CommonProperty {
	private static final long serialVersionUID = 1L;

	public District() {
	}

	public District(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
