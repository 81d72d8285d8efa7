/*
 * Keeps no data; the JSONObject handed to the constructor is not read.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public ReturnInfo(JSONObject jsn) throws JSONException {
	}
}
