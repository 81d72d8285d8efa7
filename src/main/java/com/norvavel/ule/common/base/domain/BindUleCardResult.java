package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the shared result fields plus amount and operateType from a reply, both as text and empty
 * when absent.
 */
public class BindUleCardResult extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String amount = "";
	public String operateType = "";

	public BindUleCardResult(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("amount")) {
			// Kept as text; a missing key leaves it empty.
			amount = jsn.optString("amount");
		}
		if (jsn.has("operateType")) {
			operateType = jsn.optString("operateType");
		}
	}
}
