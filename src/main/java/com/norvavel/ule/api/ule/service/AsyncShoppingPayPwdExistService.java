/*
 * Asks whether a user already has a payment password. The user and session values are fixed at
 * construction, and initPostParamsMap posts them under userID and sessionID. parse builds the
 * result model from the reply, and the setter picks the callback that receives it.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultHaspwdModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, sessionID to /api/payment/payPwdExist.do and hands the reply to the listener as
 * ResultHaspwdModle.
 */
public class AsyncShoppingPayPwdExistService extends AsyncModelService<ResultHaspwdModle> {
	/**
	 * Kept as given; the user that the passed UserInfo describes is not consulted here.
	 */
	private String userID;
	/**
	 * The session value from the caller, separate from AppInfo.SessionID; the two are not
	 * compared.
	 */
	private String sessionID;

	public AsyncShoppingPayPwdExistService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String sessionID) {
		super("/api/payment/payPwdExist.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.sessionID = sessionID;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Keys are posted as written, so their spelling is fixed by these strings, not by the
		// field names.
		return fields("userID", userID, "sessionID", sessionID);
	}

	@Override
	protected ResultHaspwdModle parse(String content) throws Exception {
		// An exception here means unparseable reply text, not a missing password.
		return new ResultHaspwdModle(new JSONObject(content));
	}

	public interface ShoppingPayPwdExistServiceLinstener extends Listener<ResultHaspwdModle> {
	}

	public void setShoppingPayPwdExistServiceLinstener(ShoppingPayPwdExistServiceLinstener listener) {
		// Replaces any listener set before.
		this.serviceListener = listener;
	}
}
