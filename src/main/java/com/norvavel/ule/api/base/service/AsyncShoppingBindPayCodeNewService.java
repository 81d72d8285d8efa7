/*
 * Posts the bank card details and the pay certificate, together with the channel fields, and hands
 * the parsed reply to a BindPayCodeNewServiceLinstener.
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
 * Posts userID, payCertificate, userName, cardNo, mobile, certNo, channel, referceOrderId,
 * friendPayAmount to /api/payment/getCodeForBindBankCardNew.do and hands the reply to the listener
 * as BindPayCodeViewNewModle.
 */
public class AsyncShoppingBindPayCodeNewService extends AsyncModelService<BindPayCodeViewNewModle> {
	/**
	 * Given by the caller, unlike the services here that read userID from the inherited User, so
	 * the caller decides which user the request names.
	 */
	private String userID;
	private String payCertificate;
	private String userName;
	private String cardNo;
	private String mobile;
	private String certNo;
	private String channel;
	private String referceOrderId;
	private String friendPayAmount;

	public AsyncShoppingBindPayCodeNewService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String payCertificate, String userName, String cardNo, String mobile, String certNo, String channel, String referceOrderId, String friendPayAmount) {
		super("/api/payment/getCodeForBindBankCardNew.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.payCertificate = payCertificate;
		this.userName = userName;
		this.cardNo = cardNo;
		this.mobile = mobile;
		this.certNo = certNo;
		this.channel = channel;
		this.referceOrderId = referceOrderId;
		this.friendPayAmount = friendPayAmount;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Nine pairs taken unchanged from the constructor's arguments; a null argument is sent as
		// an empty value.
		return fields("userID", userID, "payCertificate", payCertificate, "userName", userName, "cardNo", cardNo, "mobile", mobile, "certNo", certNo, "channel", channel, "referceOrderId", referceOrderId, "friendPayAmount", friendPayAmount);
	}

	@Override
	protected BindPayCodeViewNewModle parse(String content) throws Exception {
		// A parse failure counts as an error and may be retried as set by setRetryAble before
		// Failure is called.
		return new BindPayCodeViewNewModle(new JSONObject(content));
	}

	/**
	 * Success delivers the BindPayCodeViewNewModle built from the reply.
	 */
	public interface BindPayCodeNewServiceLinstener extends Listener<BindPayCodeViewNewModle> {
	}

	/**
	 * Without this call, Start, Success and Failure reach no one.
	 */
	public void setBindPayCodeNewServiceLinstener(BindPayCodeNewServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
