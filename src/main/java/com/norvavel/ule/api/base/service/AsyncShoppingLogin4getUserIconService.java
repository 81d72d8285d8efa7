/*
 * Builds the user-icon request. The constructor fixes the endpoint and keeps the user id,
 * initPostParamsMap sends it as the single form field, and parse wraps the JSON reply in a
 * UserUrl.
 */
package com.norvavel.ule.api.base.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.base.domain.UserUrl;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID to /api/user/getUserIcon.do and hands the reply to the listener as UserUrl.
 */
public class AsyncShoppingLogin4getUserIconService extends AsyncModelService<UserUrl> {
	/**
	 * Sent under the key userID, exactly as passed to the constructor.
	 */
	private String userID;

	public AsyncShoppingLogin4getUserIconService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID) {
		super("/api/user/getUserIcon.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("userID", userID);
	}

	@Override
	protected UserUrl parse(String content) throws Exception {
		// Reply text that is not a JSON object makes JSONObject throw before any UserUrl exists.
		return new UserUrl(new JSONObject(content));
	}

	public interface LoginBy4getUserIconServiceLinstener extends Listener<UserUrl> {
	}

	public void setLoginBy4getUserIconServiceLinstener(LoginBy4getUserIconServiceLinstener listener) {
		// Only one listener is held; calling this again replaces it.
		this.serviceListener = listener;
	}
}
