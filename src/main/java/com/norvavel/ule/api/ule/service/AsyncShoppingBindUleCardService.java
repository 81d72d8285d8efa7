/*
 * Binds a Ule card by cardNo and cardPwd. The constructor fixes the path and keeps the three
 * values, initPostParamsMap sends them, and parse reads the reply as a result model.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, cardNo, cardPwd to /api/payment/bindUleCard.do and hands the reply to the listener
 * as ResultViewModle.
 */
public class AsyncShoppingBindUleCardService extends AsyncModelService<ResultViewModle> {
	private String userID;
	private String cardNo;
	private String cardPwd;

	public AsyncShoppingBindUleCardService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String cardNo, String cardPwd) {
		super("/api/payment/bindUleCard.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.cardNo = cardNo;
		this.cardPwd = cardPwd;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Each value is sent exactly as it was passed to the constructor; the encrypted bind
		// service sends a request object instead of this map.
		return fields("userID", userID, "cardNo", cardNo, "cardPwd", cardPwd);
	}

	@Override
	protected ResultViewModle parse(String content) throws Exception {
		return new ResultViewModle(new JSONObject(content));
	}

	public interface BindUleCardServiceLinstener extends Listener<ResultViewModle> {
	}

	/**
	 * There is one listener slot: a later call replaces the earlier listener.
	 */
	public void setBindUleCardServiceLinstener(BindUleCardServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
