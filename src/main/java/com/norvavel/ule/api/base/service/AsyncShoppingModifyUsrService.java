/*
 * Builds the user-profile change request. The constructor fixes the endpoint and keeps three
 * strings, initPostParamsMap sends them as form fields, and parse turns the JSON reply into a
 * ResultViewModle.
 */
package com.norvavel.ule.api.base.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, nickname, userName to /api/user/modifyUsr.do and hands the reply to the listener as
 * ResultViewModle.
 */
public class AsyncShoppingModifyUsrService extends AsyncModelService<ResultViewModle> {
	/**
	 * The three strings are stored as given; no field is checked or trimmed here.
	 */
	private String userID;
	private String nickname;
	private String userName;

	public AsyncShoppingModifyUsrService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String nickname, String userName) {
		super("/api/user/modifyUsr.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.nickname = nickname;
		this.userName = userName;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("userID", userID, "nickname", nickname, "userName", userName);
	}

	@Override
	protected ResultViewModle parse(String content) throws Exception {
		// Reply text that is not a JSON object makes JSONObject throw, and the exception leaves
		// parse.
		return new ResultViewModle(new JSONObject(content));
	}

	public interface ModifyUsrServiceLinstener extends Listener<ResultViewModle> {
	}

	public void setModifyUsrServiceLinstener(ModifyUsrServiceLinstener listener) {
		// Assigning the listener replaces any earlier one.
		this.serviceListener = listener;
	}
}
