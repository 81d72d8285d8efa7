/*
 * Looks up contacts for one user. The constructor stores the user id, initPostParamsMap sends it
 * as the single "userID" field, and parse wraps the reply in ContactViewModle.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.ContactViewModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID to /travel/common/queryContact.do and hands the reply to the listener as
 * ContactViewModle.
 */
public class AsyncQueryContactService extends AsyncModelService<ContactViewModle> {
	/**
	 * Stored as given; null or empty ids are not rejected here.
	 */
	private String userID;

	public AsyncQueryContactService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID) {
		super("/travel/common/queryContact.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("userID", userID);
	}

	@Override
	protected ContactViewModle parse(String content) throws Exception {
		// A reply that is not a JSON object throws JSONException before the model is built.
		return new ContactViewModle(new JSONObject(content));
	}

	public interface QueryContactServiceLinstener extends Listener<ContactViewModle> {
	}

	public void setQueryContactServiceLinstener(QueryContactServiceLinstener listener) {
		// Replaces any listener set before.
		this.serviceListener = listener;
	}
}
