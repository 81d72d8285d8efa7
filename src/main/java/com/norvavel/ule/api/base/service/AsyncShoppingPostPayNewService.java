/*
 * Builds the bank-card payment request. The constructor fixes the endpoint and keeps eight
 * strings, initPostParamsMap sends them as form fields, and parse turns the JSON reply into a
 * ResultViewModle.
 */
package com.norvavel.ule.api.base.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, amount, mobileValidateCode, serialNoReq, cardId, payPwd, referceOrderId,
 * friendPayAmount to /api/payment/payByBankCardNew.do and hands the reply to the listener as
 * ResultViewModle.
 */
public class AsyncShoppingPostPayNewService extends AsyncModelService<ResultViewModle> {
	/**
	 * The eight values are stored exactly as passed; amount and friendPayAmount stay strings, with
	 * no number checks or formatting.
	 */
	private String userID;
	private String amount;
	private String mobileValidateCode;
	private String serialNoReq;
	private String cardId;
	private String payPwd;
	private String referceOrderId;
	private String friendPayAmount;

	public AsyncShoppingPostPayNewService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String amount, String mobileValidateCode, String serialNoReq, String cardId, String payPwd, String referceOrderId, String friendPayAmount) {
		super("/api/payment/payByBankCardNew.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.amount = amount;
		this.mobileValidateCode = mobileValidateCode;
		this.serialNoReq = serialNoReq;
		this.cardId = cardId;
		this.payPwd = payPwd;
		this.referceOrderId = referceOrderId;
		this.friendPayAmount = friendPayAmount;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Eight key/value pairs in alternating order. Adding a field here also needs a constructor
		// parameter and an assignment, or it is sent as null.
		return fields("userID", userID, "amount", amount, "mobileValidateCode", mobileValidateCode, "serialNoReq", serialNoReq, "cardId", cardId, "payPwd", payPwd, "referceOrderId", referceOrderId, "friendPayAmount", friendPayAmount);
	}

	@Override
	protected ResultViewModle parse(String content) throws Exception {
		// Reply text that is not a JSON object makes JSONObject throw out of parse.
		return new ResultViewModle(new JSONObject(content));
	}

	public interface PostPayNewServiceLinstener extends Listener<ResultViewModle> {
	}

	public void setPostPayNewServiceLinstener(PostPayNewServiceLinstener listener) {
		// Only one listener is held; calling this again replaces it.
		this.serviceListener = listener;
	}
}
