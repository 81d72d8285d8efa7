/*
 * An id and name pair parsed wholly by CommonProperty, with an empty constructor for building one
 * by hand.
 */
package com.norvavel.ule.common.travel.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class CommArea extends CommonProperty {
	private static final long serialVersionUID = 1L;

	public CommArea() {
	}

	public CommArea(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
