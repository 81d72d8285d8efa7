/*
 * Builds the request that links WeChat identifiers to an account. The constructor fixes the
 * endpoint and keeps three strings, initPostParamsMap sends them under keys spelled like the
 * fields, and parse turns the JSON reply into a UserViewModle.
 */
package com.norvavel.ule.api.base.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.base.domain.UserViewModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts unionid, openid, accessToken to /api/user/loginBandUleByWeixin.do and hands the reply to
 * the listener as UserViewModle.
 */
public class AsyncShoppingLoginBandUleByWeixin extends AsyncModelService<UserViewModle> {
	/**
	 * The three identifiers are stored as given; nothing here checks that they are present.
	 */
	private String unionid;
	private String openid;
	private String accessToken;

	public AsyncShoppingLoginBandUleByWeixin(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String unionid, String openid, String accessToken) {
		super("/api/user/loginBandUleByWeixin.do", Server, app, user, device, clm_id, market_id, base_info);
		this.unionid = unionid;
		this.openid = openid;
		this.accessToken = accessToken;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("unionid", unionid, "openid", openid, "accessToken", accessToken);
	}

	@Override
	protected UserViewModle parse(String content) throws Exception {
		// Reply text that is not a JSON object makes JSONObject throw, so no UserViewModle is
		// built.
		return new UserViewModle(new JSONObject(content));
	}

	public interface LoginBandUleByWeixinListener extends Listener<UserViewModle> {
	}

	/**
	 * The setter's name differs from its parameter type's name, yet it takes a
	 * LoginBandUleByWeixinListener and replaces any earlier listener.
	 */
	public void setJudgeUserByOpenIdListener(LoginBandUleByWeixinListener listener) {
		this.serviceListener = listener;
	}
}
