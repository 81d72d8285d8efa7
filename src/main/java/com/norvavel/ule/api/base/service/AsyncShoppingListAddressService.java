/*
 * Builds the address-list request. The constructor fixes the endpoint and keeps the user id,
 * initPostParamsMap sends it as the only form field, and parse turns the reply into an
 * AddressListViewModle.
 */
package com.norvavel.ule.api.base.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AddressListViewModle;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID to /api/user/listAddress.do and hands the reply to the listener as
 * AddressListViewModle.
 */
public class AsyncShoppingListAddressService extends AsyncModelService<AddressListViewModle> {
	/**
	 * The only value this request adds; it is not checked here.
	 */
	private String userID;

	public AsyncShoppingListAddressService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID) {
		super("/api/user/listAddress.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("userID", userID);
	}

	@Override
	protected AddressListViewModle parse(String content) throws Exception {
		// A reply that is not a JSON object makes JSONObject throw, and the exception leaves
		// parse.
		return new AddressListViewModle(new JSONObject(content));
	}

	public interface GetAddressesServiceLinstener extends Listener<AddressListViewModle> {
	}

	public void setGetAddressesServiceLinstener(GetAddressesServiceLinstener listener) {
		// The setter keeps one listener and replaces any earlier one.
		this.serviceListener = listener;
	}
}
