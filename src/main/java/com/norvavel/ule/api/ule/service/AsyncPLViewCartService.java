/*
 * Fetches a cart view. The constructor fixes the path and keeps userID and sessionID,
 * initPostParamsMap sends both, and parse builds the cart model that reaches the listener set
 * below.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.CartInfoViewModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, sessionID to /api/cart/plViewCart.do and hands the reply to the listener as
 * CartInfoViewModle.
 */
public class AsyncPLViewCartService extends AsyncModelService<CartInfoViewModle> {
	private String userID;
	private String sessionID;

	public AsyncPLViewCartService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String sessionID) {
		super("/api/cart/plViewCart.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.sessionID = sessionID;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Both keys are always present in the map, even when one value is null or empty; nothing
		// here picks one over the other.
		return fields("userID", userID, "sessionID", sessionID);
	}

	@Override
	protected CartInfoViewModle parse(String content) throws Exception {
		return new CartInfoViewModle(new JSONObject(content));
	}

	/**
	 * Fixes the listener's model type to the cart model and adds nothing else.
	 */
	public interface PLViewCartServiceLinstener extends Listener<CartInfoViewModle> {
	}

	public void setPLViewCartServiceLinstener(PLViewCartServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
