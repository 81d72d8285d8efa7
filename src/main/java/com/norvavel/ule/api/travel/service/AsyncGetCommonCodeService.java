/*
 * Sends one phone number and reads back a generic result. The constructor stores the phone,
 * initPostParamsMap sends it as the single "phone" field, and parse wraps the reply JSON in
 * ResultViewModle.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts phone to /travel/common/getCommonCode.do and hands the reply to the listener as
 * ResultViewModle.
 */
public class AsyncGetCommonCodeService extends AsyncModelService<ResultViewModle> {
	/**
	 * Kept exactly as given; no format check is made before it is sent.
	 */
	private String phone;

	public AsyncGetCommonCodeService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String phone) {
		super("/travel/common/getCommonCode.do", Server, app, user, device, clm_id, market_id, base_info);
		this.phone = phone;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("phone", phone);
	}

	@Override
	protected ResultViewModle parse(String content) throws Exception {
		// A reply that is not a JSON object throws JSONException before the model is built.
		return new ResultViewModle(new JSONObject(content));
	}

	public interface GetCommonCodeServiceLinstener extends Listener<ResultViewModle> {
	}

	/**
	 * Replaces any earlier listener in the inherited serviceListener field.
	 */
	public void setGetCommonCodeServiceLinstener(GetCommonCodeServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
