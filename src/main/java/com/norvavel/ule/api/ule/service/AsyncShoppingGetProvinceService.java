/*
 * Fetches the province list; it adds no request fields of its own beyond the shared constructor
 * arguments. The constructor fixes the path, initPostParamsMap supplies the post fields, parse
 * turns the reply text into the province model, and the setter stores the callback that receives
 * that model.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ProvinceListViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts the channel fields to /api/user/getProvince.do and hands the reply to the listener as
 * ProvinceListViewModle.
 */
public class AsyncShoppingGetProvinceService extends AsyncModelService<ProvinceListViewModle> {

	public AsyncShoppingGetProvinceService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info) {
		super("/api/user/getProvince.do", Server, app, user, device, clm_id, market_id, base_info);
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// fields() is called with no name, value pairs, because this request has no values of its
		// own to add.
		return fields();
	}

	@Override
	protected ProvinceListViewModle parse(String content) throws Exception {
		// A reply that is not JSON object text makes the JSONObject constructor throw, and parse
		// passes that exception on to its caller.
		return new ProvinceListViewModle(new JSONObject(content));
	}

	public interface GetProvinceServiceLinstener extends Listener<ProvinceListViewModle> {
	}

	public void setGetProvinceServiceLinstener(GetProvinceServiceLinstener listener) {
		// Plain assignment, so a second call replaces the earlier listener.
		this.serviceListener = listener;
	}
}
