/*
 * Lets a caller post a free-form field map without writing a subclass. The constructor keeps the
 * caller's map, initPostParamsMap copies it into a fresh HashMap when asked, and parse keeps the
 * reply as raw JSON.
 */
package com.norvavel.ule.api.post;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts any set of fields to any path and hands the reply to the listener as a JSONObject.
 */
public class AppAsyncService extends AsyncModelService<JSONObject> {
	private HashMap<String, String> params;

	public AppAsyncService(String path, String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, HashMap<String, String> params) {
		super(path, Server, app, user, device, clm_id, market_id, base_info);
		this.params = params;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Copying means edits to the returned map leave the caller's map unchanged; a null params
		// makes the HashMap constructor throw NullPointerException here.
		return new HashMap<String, String>(params);
	}

	@Override
	protected JSONObject parse(String content) throws Exception {
		// A reply that is not a JSON object makes this throw JSONException.
		return new JSONObject(content);
	}

	public interface AppServiceLinstener extends Listener<JSONObject> {
	}

	public void setAppServiceLinstener(AppServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
