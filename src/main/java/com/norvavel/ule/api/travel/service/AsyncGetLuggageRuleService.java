/*
 * Fetches luggage rules for an airline and seat code. The constructor stores both,
 * initPostParamsMap sends them as "airline" and "seatCode" when the request is built, and parse
 * wraps the reply in LuggageRuleModle.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.LuggageRuleModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts airline, seatCode to /travel/airticket/getLuggageRule.do and hands the reply to the
 * listener as LuggageRuleModle.
 */
public class AsyncGetLuggageRuleService extends AsyncModelService<LuggageRuleModle> {
	private String airline;
	private String seatCode;

	/**
	 * Both values are stored unchanged; no null or empty check is made here.
	 */
	public AsyncGetLuggageRuleService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String airline, String seatCode) {
		super("/travel/airticket/getLuggageRule.do", Server, app, user, device, clm_id, market_id, base_info);
		this.airline = airline;
		this.seatCode = seatCode;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("airline", airline, "seatCode", seatCode);
	}

	@Override
	protected LuggageRuleModle parse(String content) throws Exception {
		// A reply that is not a JSON object throws JSONException before the model is built.
		return new LuggageRuleModle(new JSONObject(content));
	}

	public interface GetLuggageRuleServiceLinstener extends Listener<LuggageRuleModle> {
	}

	/**
	 * Replaces any earlier listener in the inherited serviceListener field.
	 */
	public void setLuggageRuleServiceLinstener(GetLuggageRuleServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
