/*
 * Posts one provinceId, with the channel fields, and hands the parsed CityListViewModle to
 * GetCityServiceLinstener.Success, or Failure once the retries are spent.
 */
package com.norvavel.ule.api.base.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.CityListViewModle;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts provinceId to /api/user/getCity.do and hands the reply to the listener as
 * CityListViewModle.
 */
public class AsyncShoppingGetCityService extends AsyncModelService<CityListViewModle> {
	private String provinceId;

	public AsyncShoppingGetCityService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String provinceId) {
		super("/api/user/getCity.do", Server, app, user, device, clm_id, market_id, base_info);
		this.provinceId = provinceId;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// A null provinceId is sent as an empty value.
		return fields("provinceId", provinceId);
	}

	@Override
	protected CityListViewModle parse(String content) throws Exception {
		// A reply that is not a JSON object fails here and is handled as an Error.
		return new CityListViewModle(new JSONObject(content));
	}

	public interface GetCityServiceLinstener extends Listener<CityListViewModle> {
	}

	public void setGetCityServiceLinstener(GetCityServiceLinstener listener) {
		// Replaces any earlier listener.
		this.serviceListener = listener;
	}
}
