/*
 * Posts a payment request: the caller builds the sign string with buildSignParam, signs it with
 * SignEnc and passes the result as sign together with the same payCertificate and payPwd; the
 * parsed reply goes to a BindUleCardResultServiceLinstener.
 */
package com.norvavel.ule.api.base.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.api.ule.service.AsyncPlAccountBalancePayService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.BindUleCardResult;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts payCertificate, payPwd, sign, payType, referceOrderId, friendPayAmount to
 * /api/payment/uleCardPay.do and hands the reply to the listener as BindUleCardResult.
 */
public class AsyncShoppingBindUleCard2PayService extends AsyncModelService<BindUleCardResult> {
	private String payCertificate;
	private String payPwd;
	/**
	 * The signature over buildSignParam(payCertificate, payPwd, userID); it is posted as given,
	 * not computed here.
	 */
	private String sign;
	private String payType;
	private String referceOrderId;
	private String friendPayAmount;

	public AsyncShoppingBindUleCard2PayService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String payCertificate, String payPwd, String sign, String payType, String referceOrderId, String friendPayAmount) {
		super("/api/payment/uleCardPay.do", Server, app, user, device, clm_id, market_id, base_info);
		this.payCertificate = payCertificate;
		this.payPwd = payPwd;
		this.sign = sign;
		this.payType = payType;
		this.referceOrderId = referceOrderId;
		this.friendPayAmount = friendPayAmount;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// userID comes from the inherited User, so the userID given to buildSignParam has to be
		// that same value, or the posted fields differ from the signed ones.
		return fields("userID", User.userID, "payCertificate", payCertificate, "payPwd", payPwd, "sign", sign, "payType", payType, "referceOrderId", referceOrderId, "friendPayAmount", friendPayAmount);
	}

	@Override
	protected BindUleCardResult parse(String content) throws Exception {
		return new BindUleCardResult(new JSONObject(content));
	}

	public interface BindUleCardResultServiceLinstener extends Listener<BindUleCardResult> {
	}

	public void setOnBindUleCardResultServiceLinstener(BindUleCardResultServiceLinstener listener) {
		this.serviceListener = listener;
	}

	/**
	 * The parameters SignEnc signs, in fixed order without URL encoding:
	 * "escOrderId=..&payPwd=..&userID=..".
	 */
	public static String buildSignParam(String payCertificate, String payPwd, String userID) {
		// Delegating means this service and AsyncPlAccountBalancePayService build the same string
		// for the same three values.
		return AsyncPlAccountBalancePayService.buildSignParam(payCertificate, payPwd, userID);
	}
}
