/*
 * Binds a bank card for payment over the encrypted channel. The constructor gives the encrypting
 * base the path, the key material, the token and the request object, and parse reads the reply
 * text as a result model for the listener.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncEncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RBindBankPay;
import org.json.JSONObject;

/**
 * Posts the request encrypted under the session key aesKey and iv (with user_token) to
 * /api/payment/bindBankPayEnc.do and hands the reply to the listener as ResultViewModle.
 */
public class AsyncShoppingBindBankPayEncService extends AsyncEncModelService<ResultViewModle> {
	/**
	 * This class builds no parameter map; the RBindBankPay request and the key material go to the
	 * base constructor as given.
	 */
	public AsyncShoppingBindBankPayEncService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String aesKey, byte[] iv, String user_token, RBindBankPay request) {
		super("/api/payment/bindBankPayEnc.do", Server, app, user, device, clm_id, market_id, base_info, aesKey, iv, user_token,
				request);
	}

	@Override
	protected ResultViewModle parse(String content) throws Exception {
		return new ResultViewModle(new JSONObject(content));
	}

	public interface BindBankPayEncServiceLinstener extends Listener<ResultViewModle> {
	}

	/**
	 * Replaces any earlier listener.
	 */
	public void setBindBankPayEncServiceLinstener(BindBankPayEncServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
