/*
 * Logs a user in by mail with a name, a password and a remember flag. All three are fixed at
 * construction and have no setters, so each attempt with other credentials needs a new instance.
 * initPostParamsMap posts them, and parse builds the user model from the reply.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.base.domain.UserViewModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts name, pwd, remember to /api/user/loginByMail.do and hands the reply to the listener as
 * UserViewModle.
 */
public class AsyncShoppingLoginByMailService extends AsyncModelService<UserViewModle> {
	private String name;
	/**
	 * Held as plain text in this object; nothing here masks or hashes it.
	 */
	private String pwd;
	/**
	 * Text, posted exactly as the caller gives it; no conversion to a boolean happens here.
	 */
	private String remember;

	public AsyncShoppingLoginByMailService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String name, String pwd, String remember) {
		super("/api/user/loginByMail.do", Server, app, user, device, clm_id, market_id, base_info);
		this.name = name;
		this.pwd = pwd;
		this.remember = remember;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Keys are posted as written, in the order name, pwd, remember.
		return fields("name", name, "pwd", pwd, "remember", remember);
	}

	@Override
	protected UserViewModle parse(String content) throws Exception {
		// Fails with an exception when the reply is not JSON object text.
		return new UserViewModle(new JSONObject(content));
	}

	public interface LoginByMailServiceLinstener extends Listener<UserViewModle> {
	}

	public void setLoginByMailServiceLinstener(LoginByMailServiceLinstener listener) {
		// Replaces any listener set earlier.
		this.serviceListener = listener;
	}
}
