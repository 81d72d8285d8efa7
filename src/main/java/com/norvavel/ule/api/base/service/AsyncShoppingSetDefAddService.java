/*
 * Builds the request that marks one address as the default. The constructor fixes the endpoint and
 * keeps the user and address ids, initPostParamsMap sends both, and parse turns the JSON reply
 * into a ResultViewModle.
 */
package com.norvavel.ule.api.base.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, addressId to /api/user/setDefaultAddress.do and hands the reply to the listener as
 * ResultViewModle.
 */
public class AsyncShoppingSetDefAddService extends AsyncModelService<ResultViewModle> {
	/**
	 * Both ids are stored as given and are not checked here.
	 */
	private String userID;
	private String addressId;

	public AsyncShoppingSetDefAddService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String addressId) {
		super("/api/user/setDefaultAddress.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.addressId = addressId;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("userID", userID, "addressId", addressId);
	}

	@Override
	protected ResultViewModle parse(String content) throws Exception {
		// A reply that is not a JSON object makes JSONObject throw before any model exists.
		return new ResultViewModle(new JSONObject(content));
	}

	public interface SetDefAddServiceLinstener extends Listener<ResultViewModle> {
	}

	/**
	 * This is a method that shares its interface's name, capital S included, so callers use
	 * exactly this name. It replaces any earlier listener.
	 */
	public void SetDefAddServiceLinstener(SetDefAddServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
