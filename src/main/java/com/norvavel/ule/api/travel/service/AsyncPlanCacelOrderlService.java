/*
 * Cancels an air-ticket order. The constructor stores the user id and order id, initPostParamsMap
 * pairs them by name when the request is built, and parse wraps the reply in PlaneCacelOrder.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.PlaneCacelOrder;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, escOrderid to /travel/airticket/cancelOrder.do and hands the reply to the listener
 * as PlaneCacelOrder.
 */
public class AsyncPlanCacelOrderlService extends AsyncModelService<PlaneCacelOrder> {
	private String userID;
	private String escOrderid;

	public AsyncPlanCacelOrderlService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String escOrderid) {
		super("/travel/airticket/cancelOrder.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.escOrderid = escOrderid;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// The order id goes under "escOrderid", ending in lower-case "id", while the hotel
		// services send "escOrderId". The server receives these as different names.
		return fields("userID", userID, "escOrderid", escOrderid);
	}

	@Override
	protected PlaneCacelOrder parse(String content) throws Exception {
		// A reply that is not a JSON object throws JSONException here.
		return new PlaneCacelOrder(new JSONObject(content));
	}

	public interface PlanCacelOrderlServiceLinstener extends Listener<PlaneCacelOrder> {
	}

	public void setPlanCacelOrderlServiceLinstener(PlanCacelOrderlServiceLinstener listener) {
		// Replaces any earlier listener.
		this.serviceListener = listener;
	}
}
