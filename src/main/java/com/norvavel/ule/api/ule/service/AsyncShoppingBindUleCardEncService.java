/*
 * Binds a Ule card over the encrypted channel. The constructor hands the path, aesKey, iv,
 * user_token and RBindUleCardEnc request to the encrypting base, and parse turns the reply into a
 * result model for the listener.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncEncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RBindUleCardEnc;
import org.json.JSONObject;

/**
 * Posts the request encrypted under the session key aesKey and iv (with user_token) to
 * /api/payment/bindUleCardEnc.do and hands the reply to the listener as ResultViewModle.
 */
public class AsyncShoppingBindUleCardEncService extends AsyncEncModelService<ResultViewModle> {
	/**
	 * Nothing is stored here and no parameter map is built; all request content travels in the
	 * request object given to the base.
	 */
	public AsyncShoppingBindUleCardEncService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String aesKey, byte[] iv, String user_token, RBindUleCardEnc request) {
		super("/api/payment/bindUleCardEnc.do", Server, app, user, device, clm_id, market_id, base_info, aesKey, iv, user_token,
				request);
	}

	@Override
	protected ResultViewModle parse(String content) throws Exception {
		return new ResultViewModle(new JSONObject(content));
	}

	public interface BindUleCardEncServiceLinstener extends Listener<ResultViewModle> {
	}

	/**
	 * Replaces any listener set earlier.
	 */
	public void setBindUleCardEncServiceLinstener(BindUleCardEncServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
