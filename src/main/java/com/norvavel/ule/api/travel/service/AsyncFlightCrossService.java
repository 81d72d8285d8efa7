/*
 * Sends one flight lookup. The constructor stores airline, flight number and departure date,
 * initPostParamsMap pairs them under their field names when the request is built, and parse turns
 * the reply text into FlightCrossInfo through a JSONObject.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.FlightCrossInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts airline, flightNo, departDate to /travel/airticket/flightCross.do and hands the reply to
 * the listener as FlightCrossInfo.
 */
public class AsyncFlightCrossService extends AsyncModelService<FlightCrossInfo> {
	private String airline;
	private String flightNo;
	private String departDate;

	public AsyncFlightCrossService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String airline, String flightNo, String departDate) {
		super("/travel/airticket/flightCross.do", Server, app, user, device, clm_id, market_id, base_info);
		this.airline = airline;
		this.flightNo = flightNo;
		this.departDate = departDate;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Values go out exactly as the caller passed them; departDate is neither formatted nor
		// checked here.
		return fields("airline", airline, "flightNo", flightNo, "departDate", departDate);
	}

	@Override
	protected FlightCrossInfo parse(String content) throws Exception {
		// A reply that is not a JSON object throws JSONException before FlightCrossInfo is built.
		return new FlightCrossInfo(new JSONObject(content));
	}

	public interface CrossServiceListener extends Listener<FlightCrossInfo> {
	}

	/**
	 * Stores the listener in the inherited serviceListener field, replacing any listener set
	 * before.
	 */
	public void setCrossServiceListener(CrossServiceListener listener) {
		this.serviceListener = listener;
	}
}
