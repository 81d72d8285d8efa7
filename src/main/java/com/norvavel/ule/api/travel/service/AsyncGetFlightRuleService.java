/*
 * Fetches the rules for one fare. The constructor stores airline, seat code, departure date and
 * flight number, initPostParamsMap pairs them by name when the request is built, and parse turns
 * the reply into RuleViewModle.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.RuleViewModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts airline, seatCode, departDate, flightNo to /travel/airticket/getFlightRule.do and hands the
 * reply to the listener as RuleViewModle.
 */
public class AsyncGetFlightRuleService extends AsyncModelService<RuleViewModle> {
	private String airline;
	private String seatCode;
	private String departDate;
	private String flightNo;

	/**
	 * The parameter order here is airline, seatCode, departDate, flightNo, while the flight cross
	 * service takes airline, flightNo, departDate. Callers of both must keep the positional String
	 * arguments in the right places, since a swap still compiles.
	 */
	public AsyncGetFlightRuleService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String airline, String seatCode, String departDate, String flightNo) {
		super("/travel/airticket/getFlightRule.do", Server, app, user, device, clm_id, market_id, base_info);
		this.airline = airline;
		this.seatCode = seatCode;
		this.departDate = departDate;
		this.flightNo = flightNo;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("airline", airline, "seatCode", seatCode, "departDate", departDate, "flightNo", flightNo);
	}

	@Override
	protected RuleViewModle parse(String content) throws Exception {
		// A reply that is not a JSON object throws JSONException here.
		return new RuleViewModle(new JSONObject(content));
	}

	public interface GetFlightRuleServiceLinstener extends Listener<RuleViewModle> {
	}

	/**
	 * Replaces any earlier listener.
	 */
	public void setGetFlightRuleServiceLinstener(GetFlightRuleServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
