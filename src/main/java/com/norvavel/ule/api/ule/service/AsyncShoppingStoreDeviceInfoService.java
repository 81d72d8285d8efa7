/*
 * Registers device details for a user. Six values are fixed at construction, posted by
 * initPostParamsMap, and the reply is parsed into the shared result model. This class declares no
 * listener type or setter of its own. Its versionCode is a separate constructor argument and is
 * not taken from AppInfo.versionCode.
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
 * Posts device_token, push, user_id, uuid, device_type, versionCode to
 * /api/mobile/storeDeviceInfoNew.do and hands the reply to the listener as ResultViewModle.
 */
public class AsyncShoppingStoreDeviceInfoService extends AsyncModelService<ResultViewModle> {
	/**
	 * Stored as passed; null or empty text is not checked before posting.
	 */
	private String device_token;
	private String push;
	private String user_id;
	private String uuid;
	/**
	 * Text, posted unchanged; no set of allowed values is enforced here.
	 */
	private String device_type;
	/**
	 * Independent of AppInfo.versionCode; the caller has to pass a matching value itself.
	 */
	private String versionCode;

	public AsyncShoppingStoreDeviceInfoService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String device_token, String push, String user_id, String uuid, String device_type, String versionCode) {
		super("/api/mobile/storeDeviceInfoNew.do", Server, app, user, device, clm_id, market_id, base_info);
		this.device_token = device_token;
		this.push = push;
		this.user_id = user_id;
		this.uuid = uuid;
		this.device_type = device_type;
		this.versionCode = versionCode;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Five keys use snake_case and versionCode uses camelCase. They are posted exactly as
		// written, so renaming a Java field does not change them.
		return fields("device_token", device_token, "push", push, "user_id", user_id, "uuid", uuid, "device_type", device_type, "versionCode", versionCode);
	}

	@Override
	protected ResultViewModle parse(String content) throws Exception {
		// Throws when the reply is not a JSON object.
		return new ResultViewModle(new JSONObject(content));
	}
}
