/*
 * Carries no fields: the constructor accepts a JSONObject but reads nothing from it.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionDesc implements Serializable {
	private static final long serialVersionUID = 1L;

	public PromotionDesc(JSONObject jsn) throws JSONException {
	}
}
