/*
 * Builds the avatar-change request. The constructor fixes the endpoint and keeps three strings,
 * initPostParamsMap sends them as form fields, and parse turns the JSON reply into an AvatarModle.
 */
package com.norvavel.ule.api.base.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.AvatarModle;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, loginID, fileStr to /api/user/modifyUsrAvatar.do and hands the reply to the
 * listener as AvatarModle.
 */
public class AsyncShoppingModifyUsrAvatarService extends AsyncModelService<AvatarModle> {
	private String userID;
	private String loginID;
	/**
	 * fileStr is sent as one form value as given; no file reading or encoding happens in this
	 * class.
	 */
	private String fileStr;

	public AsyncShoppingModifyUsrAvatarService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String loginID, String fileStr) {
		super("/api/user/modifyUsrAvatar.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.loginID = loginID;
		this.fileStr = fileStr;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("userID", userID, "loginID", loginID, "fileStr", fileStr);
	}

	@Override
	protected AvatarModle parse(String content) throws Exception {
		// Reply text that is not a JSON object makes JSONObject throw before an AvatarModle is
		// built.
		return new AvatarModle(new JSONObject(content));
	}

	public interface ModifyUsrAvatarServiceLinstener extends Listener<AvatarModle> {
	}

	public void setModifyUsrAvatarServiceLinstener(ModifyUsrAvatarServiceLinstener listener) {
		// Only one listener is held; a second call replaces the first.
		this.serviceListener = listener;
	}
}
