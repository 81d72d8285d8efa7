/*
 * Builds the WeChat prepay request. The constructor fixes the endpoint and keeps seven strings,
 * initPostParamsMap sends each under a key spelled like its field, and parse turns the JSON reply
 * into a WechatPayModle.
 */
package com.norvavel.ule.api.base.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.base.domain.WechatPayModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts payType, referceOrderId, payCertificate, userID, channel, userToken, wxAppKey to
 * /api/payment/wechatPrePay.do and hands the reply to the listener as WechatPayModle.
 */
public class AsyncShoppingWechatPay extends AsyncModelService<WechatPayModle> {
	/**
	 * The constructor's parameter order (payType, referceOrderId, payCertificate, userID, channel,
	 * userToken, wxAppKey) must match what callers pass. All values are Strings, so a swapped
	 * argument still compiles.
	 */
	private String payType;
	private String referceOrderId;
	private String payCertificate;
	private String userID;
	private String channel;
	private String userToken;
	private String wxAppKey;

	public AsyncShoppingWechatPay(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String payType, String referceOrderId, String payCertificate, String userID, String channel, String userToken, String wxAppKey) {
		super("/api/payment/wechatPrePay.do", Server, app, user, device, clm_id, market_id, base_info);
		this.payType = payType;
		this.referceOrderId = referceOrderId;
		this.payCertificate = payCertificate;
		this.userID = userID;
		this.channel = channel;
		this.userToken = userToken;
		this.wxAppKey = wxAppKey;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Seven key/value pairs; the key strings are what the server sees, so a renamed field
		// needs no change here but a changed key does.
		return fields("payType", payType, "referceOrderId", referceOrderId, "payCertificate", payCertificate, "userID", userID, "channel", channel, "userToken", userToken, "wxAppKey", wxAppKey);
	}

	@Override
	protected WechatPayModle parse(String content) throws Exception {
		// Reply text that is not a JSON object makes JSONObject throw out of parse.
		return new WechatPayModle(new JSONObject(content));
	}

	public interface ShoppingWechatPayListener extends Listener<WechatPayModle> {
	}

	public void setShoppingWechatPayListener(ShoppingWechatPayListener listener) {
		// Assigning the listener replaces any earlier one.
		this.serviceListener = listener;
	}
}
