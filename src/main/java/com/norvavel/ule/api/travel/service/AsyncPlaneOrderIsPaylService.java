/*
 * Sends a user id and order number and reads back a PlaneOrderIsPay model. Both values are stored
 * at construction and paired by name in initPostParamsMap. The reply text is parsed as a JSON
 * object first.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.PlaneOrderIsPay;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, orderNo to /travel/airticket/orderIsPay.do and hands the reply to the listener as
 * PlaneOrderIsPay.
 */
public class AsyncPlaneOrderIsPaylService extends AsyncModelService<PlaneOrderIsPay> {
	private String userID;
	private String orderNo;

	public AsyncPlaneOrderIsPaylService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String orderNo) {
		super("/travel/airticket/orderIsPay.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.orderNo = orderNo;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// The order is named by "orderNo" here, not by the "escOrderid" field the air-ticket
		// cancel service uses.
		return fields("userID", userID, "orderNo", orderNo);
	}

	@Override
	protected PlaneOrderIsPay parse(String content) throws Exception {
		// A reply that is not a JSON object throws JSONException.
		return new PlaneOrderIsPay(new JSONObject(content));
	}

	public interface PlaneOrderIsPayServiceLinstener extends Listener<PlaneOrderIsPay> {
	}

	public void setPlaneOrderIsPayServiceLinstener(PlaneOrderIsPayServiceLinstener listener) {
		// Replaces any earlier listener.
		this.serviceListener = listener;
	}
}
