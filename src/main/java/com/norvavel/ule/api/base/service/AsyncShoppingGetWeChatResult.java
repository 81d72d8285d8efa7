/*
 * Builds the request for a WeChat payment result. The constructor fixes the endpoint path and
 * keeps three strings. initPostParamsMap turns them into form fields, and parse turns the reply
 * text into the model.
 */
package com.norvavel.ule.api.base.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.GetWeChatResultModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts paymentId, userToken, wxAppKey to /api/payment/getWeChatResult.do and hands the reply to
 * the listener as GetWeChatResultModle.
 */
public class AsyncShoppingGetWeChatResult extends AsyncModelService<GetWeChatResultModle> {
	/**
	 * The three values are stored as given and are not checked for null or empty in this class.
	 */
	private String paymentId;
	private String userToken;
	private String wxAppKey;

	public AsyncShoppingGetWeChatResult(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String paymentId, String userToken, String wxAppKey) {
		super("/api/payment/getWeChatResult.do", Server, app, user, device, clm_id, market_id, base_info);
		this.paymentId = paymentId;
		this.userToken = userToken;
		this.wxAppKey = wxAppKey;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("paymentId", paymentId, "userToken", userToken, "wxAppKey", wxAppKey);
	}

	@Override
	protected GetWeChatResultModle parse(String content) throws Exception {
		// new JSONObject throws a JSONException when the reply is not one JSON object, and parse
		// passes it on because it declares throws Exception.
		return new GetWeChatResultModle(new JSONObject(content));
	}

	public interface ShoppingGetWeChatResultListener extends Listener<GetWeChatResultModle> {
	}

	public void setShoppingGetWeChatResultListener(ShoppingGetWeChatResultListener listener) {
		// Only one listener is held: a later call replaces the earlier one.
		this.serviceListener = listener;
	}
}
