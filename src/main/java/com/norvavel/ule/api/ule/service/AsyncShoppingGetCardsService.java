/*
 * Lists a user's cards of one cardType. The constructor fixes the path and keeps userID and
 * cardType, initPostParamsMap sends both, and parse builds the cards model for the listener.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.CardsViewModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, cardType to /api/payment/getCards.do and hands the reply to the listener as
 * CardsViewModle.
 */
public class AsyncShoppingGetCardsService extends AsyncModelService<CardsViewModle> {
	private String userID;
	private String cardType;

	public AsyncShoppingGetCardsService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String cardType) {
		super("/api/payment/getCards.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.cardType = cardType;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// cardType is passed through unchecked, so an empty or unknown value is still sent.
		return fields("userID", userID, "cardType", cardType);
	}

	@Override
	protected CardsViewModle parse(String content) throws Exception {
		// new JSONObject throws on text that is not a JSON object.
		return new CardsViewModle(new JSONObject(content));
	}

	public interface GetCardsServiceLinstener extends Listener<CardsViewModle> {
	}

	/**
	 * Replaces any listener stored earlier in serviceListener.
	 */
	public void setGetCardsServiceLinstener(GetCardsServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
