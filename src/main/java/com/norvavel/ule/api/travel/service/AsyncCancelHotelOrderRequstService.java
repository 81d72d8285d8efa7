/*
 * Cancels a hotel order. The constructor fixes the path and stores the two ids, initPostParamsMap
 * pairs them by name when the request is built, and parse wraps the reply JSON in the generic
 * result model.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, escOrderId to /travel/hotel/cancelOrder.do and hands the reply to the listener as
 * ResultViewModle.
 */
public class AsyncCancelHotelOrderRequstService extends AsyncModelService<ResultViewModle> {
	private String userID;
	private String escOrderId;

	public AsyncCancelHotelOrderRequstService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String escOrderId) {
		super("/travel/hotel/cancelOrder.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.escOrderId = escOrderId;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Names alternate with values, and the server field names are exactly these strings, case
		// included.
		return fields("userID", userID, "escOrderId", escOrderId);
	}

	@Override
	protected ResultViewModle parse(String content) throws Exception {
		// A reply that is not a JSON object throws JSONException before ResultViewModle is built.
		return new ResultViewModle(new JSONObject(content));
	}

	public interface CancelHotelOrderServiceLinstener extends Listener<ResultViewModle> {
	}

	/**
	 * Stores the listener in the inherited serviceListener field, replacing any listener set
	 * before.
	 */
	public void setReturnTicketRequstServiceLinstener(CancelHotelOrderServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
