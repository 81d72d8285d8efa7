/*
 * Fetches detail for the hotels in hotelIds over a stay. The constructor stores four text values,
 * initPostParamsMap pairs them by name, and parse builds QueryHotelDetailModle from the reply
 * JSON.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.QueryHotelDetailModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts hotelIds, checkinDate, checkoutDate, options to /travel/hotel/queryHotelDetail.do and hands
 * the reply to the listener as QueryHotelDetailModle.
 */
public class AsyncQueryHotelDetailService extends AsyncModelService<QueryHotelDetailModle> {
	/**
	 * Sent as one text value; if several ids are meant, the caller must join them, since this
	 * class does no splitting or joining.
	 */
	private String hotelIds;
	private String checkinDate;
	private String checkoutDate;
	private String options;

	public AsyncQueryHotelDetailService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String hotelIds, String checkinDate, String checkoutDate, String options) {
		super("/travel/hotel/queryHotelDetail.do", Server, app, user, device, clm_id, market_id, base_info);
		this.hotelIds = hotelIds;
		this.checkinDate = checkinDate;
		this.checkoutDate = checkoutDate;
		this.options = options;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Dates go out as the caller's text, with no check that checkoutDate follows checkinDate.
		return fields("hotelIds", hotelIds, "checkinDate", checkinDate, "checkoutDate", checkoutDate, "options", options);
	}

	@Override
	protected QueryHotelDetailModle parse(String content) throws Exception {
		// A reply that is not a JSON object throws JSONException here.
		return new QueryHotelDetailModle(new JSONObject(content));
	}

	public interface QueryHotelDetailListener extends Listener<QueryHotelDetailModle> {
	}

	public void setQueryHotelDetailLinstener(QueryHotelDetailListener listener) {
		this.serviceListener = listener;
	}
}
