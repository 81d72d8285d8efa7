package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncEncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.BindUleCardResult;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RBindUleCardPay;
import org.json.JSONObject;

/**
 * Posts the request encrypted under the session key aesKey and iv (with user_token) to
 * /api/payment/uleCardPayEnc.do and hands the reply to the listener as BindUleCardResult.
 */
public class AsyncShoppingBindUleCard2PayEncService extends AsyncEncModelService<BindUleCardResult> {
	public AsyncShoppingBindUleCard2PayEncService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String aesKey, byte[] iv, String user_token, RBindUleCardPay request) {
		super("/api/payment/uleCardPayEnc.do", Server, app, user, device, clm_id, market_id, base_info, aesKey, iv, user_token,
				request);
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
