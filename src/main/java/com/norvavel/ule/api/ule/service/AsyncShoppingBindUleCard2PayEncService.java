package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.BindUleCardResult;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RBindUleCardPay;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts the request encrypted under the session key s and iv (with user_token) to /api/payment/uleCardPayEnc.do and hands the reply to the listener as BindUleCardResult.
 */
public class AsyncShoppingBindUleCard2PayEncService extends AsyncModelService<BindUleCardResult> {
	private String s;
	private byte[] iv;
	private String user_token;
	private RBindUleCardPay request;

	public AsyncShoppingBindUleCard2PayEncService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String s, byte[] iv, String user_token, RBindUleCardPay request) {
		super("/api/payment/uleCardPayEnc.do", Server, app, user, device, clm_id, market_id, base_info);
		this.s = s;
		this.iv = iv;
		this.user_token = user_token;
		this.request = request;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return encFields(s, iv, user_token, request);
	}

	@Override
	protected BindUleCardResult parse(String content) throws Exception {
		return new BindUleCardResult(new JSONObject(content));
	}

	public interface BindUleCardResultEncServiceLinstener extends Listener<BindUleCardResult> {
	}

	public void setOnBindUleCardResultEncServiceLinstener(BindUleCardResultEncServiceLinstener listener) {
		this.serviceListener = listener;
	}

	/**
	 * The parameters SignEnc signs, in fixed order without URL encoding:
	 * "escOrderId=..&payPwd=..&userID=..".
	 */
	public static String buildSignParam(String payCertificate, String payPwd, String userID) {
		return AsyncPlAccountBalancePayService.buildSignParam(payCertificate, payPwd, userID);
	}
}
