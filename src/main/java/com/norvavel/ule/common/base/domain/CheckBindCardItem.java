package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the shared result fields plus the isBind value as text.
 */
public class CheckBindCardItem extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String isBind = "";

	public CheckBindCardItem(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("isBind")) {
			// Stays empty when the key is absent; it is not turned into a boolean.
			isBind = jsn.optString("isBind");
		}
	}
}
