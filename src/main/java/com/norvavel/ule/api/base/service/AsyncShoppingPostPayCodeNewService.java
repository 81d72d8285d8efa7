/*
 * Builds the request for a payment code. The constructor fixes the endpoint and keeps six strings,
 * initPostParamsMap sends each under a key spelled like its field, and parse turns the JSON reply
 * into a BindPayCodeViewNewModle.
 */
package com.norvavel.ule.api.base.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.BindPayCodeViewNewModle;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, payCertificate, cardId, channel, referceOrderId, friendPayAmount to
 * /api/payment/getCodeForPostPayNew.do and hands the reply to the listener as
 * BindPayCodeViewNewModle.
 */
public class AsyncShoppingPostPayCodeNewService extends AsyncModelService<BindPayCodeViewNewModle> {
	/**
	 * All six values are plain strings stored as given; amounts such as friendPayAmount are not
	 * parsed or rounded here.
	 */
	private String userID;
	private String payCertificate;
	private String cardId;
	private String channel;
	private String referceOrderId;
	private String friendPayAmount;

	public AsyncShoppingPostPayCodeNewService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String payCertificate, String cardId, String channel, String referceOrderId, String friendPayAmount) {
		super("/api/payment/getCodeForPostPayNew.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.payCertificate = payCertificate;
		this.cardId = cardId;
		this.channel = channel;
		this.referceOrderId = referceOrderId;
		this.friendPayAmount = friendPayAmount;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Six key/value pairs. Each key string must stay paired with its own field, because the
		// keys, not the field names, are what the server receives.
		return fields("userID", userID, "payCertificate", payCertificate, "cardId", cardId, "channel", channel, "referceOrderId", referceOrderId, "friendPayAmount", friendPayAmount);
	}

	@Override
	protected BindPayCodeViewNewModle parse(String content) throws Exception {
		// A reply that is not a JSON object makes JSONObject throw, so no model is built.
		return new BindPayCodeViewNewModle(new JSONObject(content));
	}

	public interface PostPayCodeNewServiceLinstener extends Listener<BindPayCodeViewNewModle> {
	}

	public void setPostPayCodeNewServiceLinstener(PostPayCodeNewServiceLinstener listener) {
		// The setter keeps one listener and replaces any earlier one.
		this.serviceListener = listener;
	}
}
