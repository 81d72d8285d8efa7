/*
 * Reads the reply status and hands a nested data object to HotelDetailInfo.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHotelDetailModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts null and stays null when data is absent or not an object, so check it before use.
	 */
	public HotelDetailInfo data = null;

	public QueryHotelDetailModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.optJSONObject("data") != null) {
			data = new HotelDetailInfo(jsn.optJSONObject("data"));
		}
	}
}
