/*
 * Serializable type whose JSON constructor reads no keys, so each instance holds no data.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemRelatedInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public ItemRelatedInfo(JSONObject jsn) throws JSONException {
	}
}
