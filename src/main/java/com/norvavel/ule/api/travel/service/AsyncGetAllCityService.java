/*
 * Fetches the city list. The constructor only fixes the path, initPostParamsMap adds no fields of
 * its own, and parse builds AllCityInfoViewModle from the reply JSON.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.AllCityInfoViewModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts the channel fields to /travel/airticket/getAllCity.do and hands the reply to the listener
 * as AllCityInfoViewModle.
 */
public class AsyncGetAllCityService extends AsyncModelService<AllCityInfoViewModle> {

	public AsyncGetAllCityService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info) {
		super("/travel/airticket/getAllCity.do", Server, app, user, device, clm_id, market_id, base_info);
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Called with no name and value pairs, so this service contributes no fields of its own.
		return fields();
	}

	@Override
	protected AllCityInfoViewModle parse(String content) throws Exception {
		// A reply that is not a JSON object throws JSONException here.
		return new AllCityInfoViewModle(new JSONObject(content));
	}

	public interface GetAllCityServiceLinstener extends Listener<AllCityInfoViewModle> {
	}

	/**
	 * Replaces any listener set before through the inherited serviceListener field.
	 */
	public void setGetAllCityServiceLinstener(GetAllCityServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
