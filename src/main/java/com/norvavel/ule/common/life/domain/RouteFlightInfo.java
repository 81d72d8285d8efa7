/*
 * Copies one flight leg from a JSON object: flight number, airline, space type, two pairs of date
 * fields, times, floors and airports as strings, plus the isPlanTrip flag.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteFlightInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String flightNo = "";
	public String airlineShortName = "";
	public String spaceType = "";
	public String dDate = "";
	public String aDate = "";
	public String departDate = "";
	public String arriveDate = "";
	public String departTime = "";
	public String arriveTime = "";
	public String departAirFloor = "";
	public String arriveAirFloor = "";
	public String departAirport = "";
	public String arriveAirport = "";
	public boolean isPlanTrip = false;

	/**
	 * Every key is tested with has() before reading, so any subset of keys is accepted and the
	 * rest stay "" or false.
	 */
	public RouteFlightInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("flightNo")) {
			flightNo = jsn.optString("flightNo");
		}
		if (jsn.has("airlineShortName")) {
			airlineShortName = jsn.optString("airlineShortName");
		}
		if (jsn.has("spaceType")) {
			spaceType = jsn.optString("spaceType");
		}
		// dDate and aDate are read from their own keys, separate from departDate and arriveDate;
		// neither pair is derived from the other.
		if (jsn.has("dDate")) {
			dDate = jsn.optString("dDate");
		}
		if (jsn.has("aDate")) {
			aDate = jsn.optString("aDate");
		}
		if (jsn.has("departDate")) {
			departDate = jsn.optString("departDate");
		}
		if (jsn.has("arriveDate")) {
			arriveDate = jsn.optString("arriveDate");
		}
		if (jsn.has("departTime")) {
			departTime = jsn.optString("departTime");
		}
		if (jsn.has("arriveTime")) {
			arriveTime = jsn.optString("arriveTime");
		}
		if (jsn.has("departAirFloor")) {
			departAirFloor = jsn.optString("departAirFloor");
		}
		if (jsn.has("arriveAirFloor")) {
			arriveAirFloor = jsn.optString("arriveAirFloor");
		}
		if (jsn.has("departAirport")) {
			departAirport = jsn.optString("departAirport");
		}
		if (jsn.has("arriveAirport")) {
			arriveAirport = jsn.optString("arriveAirport");
		}
		// optBoolean also accepts "true" or "false" as strings; anything else gives false.
		if (jsn.has("isPlanTrip")) {
			isPlanTrip = jsn.optBoolean("isPlanTrip");
		}
	}
}
