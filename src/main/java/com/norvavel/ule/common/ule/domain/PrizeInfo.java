package com.norvavel.ule.common.ule.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A prize of a recharge activity, under the name YYLInfoViewModle gives it.
 */
public class PrizeInfo extends RechargeInfoViewModle.PrizeInfo {
	private static final long serialVersionUID = 1L;

	public PrizeInfo() {
	}

	public PrizeInfo(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
