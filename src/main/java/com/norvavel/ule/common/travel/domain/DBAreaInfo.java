/*
 * No fields; the JSONObject given to the constructor is not read.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class DBAreaInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public DBAreaInfo(JSONObject jsn) throws JSONException {
	}
}
