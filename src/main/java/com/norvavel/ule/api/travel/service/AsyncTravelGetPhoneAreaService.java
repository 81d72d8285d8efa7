/*
 * Looks up the area of a phone number. The constructor fixes the path and keeps the number,
 * initPostParamsMap sends it as the only parameter, and parse builds the area model for the
 * listener.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.PhoneAreaViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts number to /travel/common/getPhoneArea.do and hands the reply to the listener as
 * PhoneAreaViewModle.
 */
public class AsyncTravelGetPhoneAreaService extends AsyncModelService<PhoneAreaViewModle> {
	/**
	 * Sent exactly as given; any formatting, such as spaces or a leading plus sign, is not removed
	 * here.
	 */
	private String number;

	public AsyncTravelGetPhoneAreaService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String number) {
		super("/travel/common/getPhoneArea.do", Server, app, user, device, clm_id, market_id, base_info);
		this.number = number;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("number", number);
	}

	@Override
	protected PhoneAreaViewModle parse(String content) throws Exception {
		return new PhoneAreaViewModle(new JSONObject(content));
	}

	public interface TravelGetPhoneAreaServiceLinstener extends Listener<PhoneAreaViewModle> {
	}

	/**
	 * Holds one listener at a time: a second call replaces the first.
	 */
	public void setTravelGetPhoneAreaServiceLinstener(TravelGetPhoneAreaServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
