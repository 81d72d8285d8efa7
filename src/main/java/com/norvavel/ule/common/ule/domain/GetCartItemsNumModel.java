/*
 * Reads the shopping-cart item count from a response. totalNum stays 0 when the key is absent, and
 * optInt yields 0 for a non-numeric value.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <br>
 * 类描述: 购物车数量<br>
 * 功能详细描述:
 * 
 */
public class GetCartItemsNumModel extends ResultViewModle {
	public int totalNum = 0;

	public GetCartItemsNumModel(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("totalNum")) {
			totalNum = jsn.optInt("totalNum");
		}

	}
}
