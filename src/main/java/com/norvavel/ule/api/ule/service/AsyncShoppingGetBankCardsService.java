/*
 * Fetches a user's bank cards. The constructor fixes the path and keeps userID, initPostParamsMap
 * sends it alone, and parse builds the card-list model passed to the listener.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.PostCardsViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID to /api/payment/getBankCards.do and hands the reply to the listener as
 * PostCardsViewModle.
 */
public class AsyncShoppingGetBankCardsService extends AsyncModelService<PostCardsViewModle> {
	private String userID;

	public AsyncShoppingGetBankCardsService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID) {
		super("/api/payment/getBankCards.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Only userID is sent from here; this class does not read the UserInfo that was passed to
		// the base constructor.
		return fields("userID", userID);
	}

	@Override
	protected PostCardsViewModle parse(String content) throws Exception {
		return new PostCardsViewModle(new JSONObject(content));
	}

	/**
	 * Fixes the listener's model type; no methods are added.
	 */
	public interface GetBankCardsServiceLinstener extends Listener<PostCardsViewModle> {
	}

	public void setGetBankCardsServiceLinstener(GetBankCardsServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
