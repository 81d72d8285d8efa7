/*
 * Fetches the home page function entries for one key. The key is fixed at construction,
 * initPostParamsMap posts it under the name key, and parse builds the index function model from
 * the reply. The path starts with /mobilead instead of /api, unlike the payment and user services
 * beside it.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.IndexFunctionInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts key to /mobilead/recommond/indexFunctionGet.do and hands the reply to the listener as
 * IndexFunctionInfo.
 */
public class AsyncShoppingNewGetIndexFunctionService extends AsyncModelService<IndexFunctionInfo> {
	/**
	 * Stored as given; null or empty text is not checked here.
	 */
	private String key;

	public AsyncShoppingNewGetIndexFunctionService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String key) {
		super("/mobilead/recommond/indexFunctionGet.do", Server, app, user, device, clm_id, market_id, base_info);
		this.key = key;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// The one request field, posted under the literal name key.
		return fields("key", key);
	}

	@Override
	protected IndexFunctionInfo parse(String content) throws Exception {
		// Reply text that is not a JSON object makes this throw instead of returning an empty
		// model.
		return new IndexFunctionInfo(new JSONObject(content));
	}

	public interface NewGetIndexFunctionServiceListener extends Listener<IndexFunctionInfo> {
	}

	public void setNewGetIndexFunctionServiceLinstener(NewGetIndexFunctionServiceListener listener) {
		// Stores the callback in the inherited field, replacing any earlier one.
		this.serviceListener = listener;
	}
}
