/*
 * Builds the hello request. The constructor fixes the endpoint and keeps four strings,
 * initPostParamsMap sends them under short wire keys, and parse reads the reply into a HelloModel.
 */
package com.norvavel.ule.api.base.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Sends the wrapped client random (p1), the encrypt type (p2), the user (p3) and user_token to
 * /api/user/hello.do; the reply's p1 is the server random the session key comes from.
 */
public class AsyncShoppingHelloService extends AsyncModelService<HelloModel> {
	/**
	 * The field names and the wire keys differ, so renaming a field leaves the request unchanged,
	 * while editing a key string changes what the server receives.
	 */
	private String p1;
	private String encryptType;
	private String userID;
	private String userToken;

	public AsyncShoppingHelloService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String p1, String encryptType, String userID, String userToken) {
		super("/api/user/hello.do", Server, app, user, device, clm_id, market_id, base_info);
		this.p1 = p1;
		this.encryptType = encryptType;
		this.userID = userID;
		this.userToken = userToken;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// The arguments alternate key, value, key, value, so swapping the halves of one pair would
		// send a value under a wrong key.
		return fields("p1", p1, "p2", encryptType, "p3", userID, "user_token", userToken);
	}

	@Override
	protected HelloModel parse(String content) throws Exception {
		// If the reply text is not a JSON object, JSONObject throws and no HelloModel is built.
		return new HelloModel(new JSONObject(content));
	}

	public interface ShoppingHelloListener extends Listener<HelloModel> {
	}

	public void setShoppingHelloListener(ShoppingHelloListener listener) {
		// Assigning the listener replaces any earlier one.
		this.serviceListener = listener;
	}
}
