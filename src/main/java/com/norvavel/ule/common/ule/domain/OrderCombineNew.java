package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A combined order just created: its id, which the pay screens ask about, and its amount.
 */
public class OrderCombineNew extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String combinOrderId = "";
	public String orderAmount = "";

	public OrderCombineNew(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("combinOrderId")) {
			combinOrderId = jsn.optString("combinOrderId");
		}
		if (jsn.has("orderAmount")) {
			orderAmount = jsn.optString("orderAmount");
		}
	}
}
