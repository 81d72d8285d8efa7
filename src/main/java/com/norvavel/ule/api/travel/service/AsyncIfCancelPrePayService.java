/*
 * Sends one hotel order id and reads back an IfCancelPrePayModule. The id is fixed at construction
 * and becomes the single field only when initPostParamsMap runs. The reply text is parsed as a
 * JSONObject before the model is built.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.IfCancelPrePayModule;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts escOrderId to /travel/hotel/ifCancelPrePay.do and hands the reply to the listener as
 * IfCancelPrePayModule.
 */
public class AsyncIfCancelPrePayService extends AsyncModelService<IfCancelPrePayModule> {
	private String escOrderId;

	public AsyncIfCancelPrePayService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String escOrderId) {
		super("/travel/hotel/ifCancelPrePay.do", Server, app, user, device, clm_id, market_id, base_info);
		this.escOrderId = escOrderId;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// The field name "escOrderId" matches the one the hotel cancel service sends, so the same
		// id value fits both requests.
		return fields("escOrderId", escOrderId);
	}

	@Override
	protected IfCancelPrePayModule parse(String content) throws Exception {
		// A reply that is not a JSON object throws JSONException here.
		return new IfCancelPrePayModule(new JSONObject(content));
	}

	public interface IfCancelPrePayServiceListener extends Listener<IfCancelPrePayModule> {
	}

	public void setIfCancelPrePayServiceListener(IfCancelPrePayServiceListener listener) {
		// Replaces any earlier listener in the inherited serviceListener field.
		this.serviceListener = listener;
	}
}
