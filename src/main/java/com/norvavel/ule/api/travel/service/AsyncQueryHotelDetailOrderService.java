/*
 * Fetches hotel detail narrowed to one room, rate plan and room count. The constructor stores
 * eight values, initPostParamsMap turns them into named text fields when the request is built, and
 * parse yields the same QueryHotelDetailModle type as the plain hotel detail service.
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
 * Posts hotelIds, checkinDate, checkoutDate, roomId, roomNum, roomTypeId, options, ratePlanId to
 * /travel/hotel/queryHotelDetailOrder.do and hands the reply to the listener as
 * QueryHotelDetailModle.
 */
public class AsyncQueryHotelDetailOrderService extends AsyncModelService<QueryHotelDetailModle> {
	private String hotelIds;
	private String checkinDate;
	private String checkoutDate;
	private String roomId;
	/**
	 * The only field that is not text; it is converted when the fields are built.
	 */
	private int roomNum;
	private String roomTypeId;
	private String options;
	private String ratePlanId;

	public AsyncQueryHotelDetailOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String hotelIds, String checkinDate, String checkoutDate, String roomId, int roomNum, String roomTypeId, String options, String ratePlanId) {
		super("/travel/hotel/queryHotelDetailOrder.do", Server, app, user, device, clm_id, market_id, base_info);
		this.hotelIds = hotelIds;
		this.checkinDate = checkinDate;
		this.checkoutDate = checkoutDate;
		this.roomId = roomId;
		this.roomNum = roomNum;
		this.roomTypeId = roomTypeId;
		this.options = options;
		this.ratePlanId = ratePlanId;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// String.valueOf writes the count in plain decimal, so a roomNum of 2 goes out as "2". A
		// zero or negative count is sent as given.
		return fields("hotelIds", hotelIds, "checkinDate", checkinDate, "checkoutDate", checkoutDate, "roomId", roomId, "roomNum", String.valueOf(roomNum), "roomTypeId", roomTypeId, "options", options, "ratePlanId", ratePlanId);
	}

	@Override
	protected QueryHotelDetailModle parse(String content) throws Exception {
		// A reply that is not a JSON object throws JSONException here.
		return new QueryHotelDetailModle(new JSONObject(content));
	}

	public interface QueryHotelDetailOrderListener extends Listener<QueryHotelDetailModle> {
	}

	public void setQueryHotelDetailOrderLinstener(QueryHotelDetailOrderListener listener) {
		// Replaces any earlier listener.
		this.serviceListener = listener;
	}
}
