/*
 * Builds the request that stores device details. The constructor fixes the endpoint and keeps five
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
 * Posts sessionID, userID, deviceToken, pushKey, versionCode to /api/mobile/storeDeviceInfo.do and
 * hands the reply to the listener as ResultViewModle.
 */
public class AsyncStoreDeviceInfoService extends AsyncModelService<ResultViewModle> {
	/**
	 * The five values are stored as given; versionCode is a String here, so no numeric check
	 * happens.
	 */
	private String sessionID;
	private String userID;
	private String deviceToken;
	private String pushKey;
	private String versionCode;

	public AsyncStoreDeviceInfoService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String sessionID, String userID, String deviceToken, String pushKey, String versionCode) {
		super("/api/mobile/storeDeviceInfo.do", Server, app, user, device, clm_id, market_id, base_info);
		this.sessionID = sessionID;
		this.userID = userID;
		this.deviceToken = deviceToken;
		this.pushKey = pushKey;
		this.versionCode = versionCode;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Five key/value pairs, each key spelled like its field. Keep each key next to its own
		// value when editing.
		return fields("sessionID", sessionID, "userID", userID, "deviceToken", deviceToken, "pushKey", pushKey, "versionCode", versionCode);
	}

	@Override
	protected ResultViewModle parse(String content) throws Exception {
		// A reply that is not a JSON object makes JSONObject throw. This class declares no
		// listener type or setter of its own.
		return new ResultViewModle(new JSONObject(content));
	}
}
