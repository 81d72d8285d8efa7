/*
 * Saves a payment password for a user. userID, userPwd and sessionID are fixed at construction,
 * initPostParamsMap posts them under those names, and parse reads the reply into the shared result
 * model. The setter stores the callback that receives that model.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, userPwd, sessionID to /api/payment/storePayPwd.do and hands the reply to the
 * listener as ResultViewModle.
 */
public class AsyncShoppingStorePayPwdService extends AsyncModelService<ResultViewModle> {
	private String userID;
	/**
	 * Held and posted as plain text; nothing here hashes or masks it.
	 */
	private String userPwd;
	/**
	 * The caller's session value, posted as given and not checked against AppInfo.
	 */
	private String sessionID;

	public AsyncShoppingStorePayPwdService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String userPwd, String sessionID) {
		super("/api/payment/storePayPwd.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.userPwd = userPwd;
		this.sessionID = sessionID;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Keys are posted as written, in this order.
		return fields("userID", userID, "userPwd", userPwd, "sessionID", sessionID);
	}

	@Override
	protected ResultViewModle parse(String content) throws Exception {
		// Throws on reply text that is not JSON object text.
		return new ResultViewModle(new JSONObject(content));
	}

	public interface StorePayPwdServiceLinstener extends Listener<ResultViewModle> {
	}

	public void setStorePayPwdServiceLinstener(StorePayPwdServiceLinstener listener) {
		// Replaces any listener set before.
		this.serviceListener = listener;
	}
}
