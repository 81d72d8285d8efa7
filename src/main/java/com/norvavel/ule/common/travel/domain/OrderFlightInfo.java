/*
 * Holds one flight's details for an order, copied field by field from a JSON object by the second
 * constructor; the no-argument constructor leaves every field null for callers that fill them
 * directly.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderFlightInfo implements Serializable {

	private static final long serialVersionUID = -641377043024524311L;

	public String airlineName;
	public String flightModel;
	public String flightModelName;
	public String flightNo;
	public String departDate;
	public String depTime;
	public String depPortName;
	public String arrTime;
	public String arrPortName;
	public String departCity;
	public String arriveCity;
	public String mileage;
	public String airFloor;
	
	public OrderFlightInfo() {
		
	}
	
	/**
	 * Each key is copied only if present, so a missing key leaves its field null rather than the
	 * empty string optString would give; values are kept as text, so times, dates and mileage are
	 * not parsed here.
	 */
	public OrderFlightInfo(JSONObject jsn) {
		if(jsn.has("airlineName"))airlineName=jsn.optString("airlineName");
		if(jsn.has("flightModel"))flightModel=jsn.optString("flightModel");
		if(jsn.has("flightModelName"))flightModelName=jsn.optString("flightModelName");
		if(jsn.has("flightNo"))flightNo=jsn.optString("flightNo");
		if(jsn.has("departDate"))departDate=jsn.optString("departDate");
		if(jsn.has("depTime"))depTime=jsn.optString("depTime");
		if(jsn.has("depPortName"))depPortName=jsn.optString("depPortName");
		if(jsn.has("arrTime"))arrTime=jsn.optString("arrTime");
		if(jsn.has("arrPortName"))arrPortName=jsn.optString("arrPortName");
		if(jsn.has("departCity"))departCity=jsn.optString("departCity");
		if(jsn.has("arriveCity"))arriveCity=jsn.optString("arriveCity");
		if(jsn.has("mileage"))mileage=jsn.optString("mileage");
		if(jsn.has("airFloor"))airFloor=jsn.optString("airFloor");
		
	}
}
