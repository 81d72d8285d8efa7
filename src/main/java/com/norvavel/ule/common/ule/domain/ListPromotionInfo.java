/*
 * Serializable holder of a single promotion name read from JSON, left empty when the key is
 * missing.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPromotionInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String promotionName = "";

	public ListPromotionInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("promotionName")) {
			promotionName = jsn.optString("promotionName");
		}
	}
}
