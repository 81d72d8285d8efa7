/*
 * Parses a flight search response: scalar search fields are copied as strings, then four arrays
 * fill four lists of flights, departure airports, arrival airports and airlines. Each array is
 * read independently, so a missing or malformed one leaves only its own list empty. Within an
 * array, a failing element is printed and skipped, so a list can end up shorter than its array.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryFlightViewModle extends ResultViewModle {

	/**
	 * Kept as the string sent in the response; nothing here checks it against the size of
	 * flightInfo.
	 */
	public String total;
	public String flightType;
	public String departDate;
	public String seatType;
	public String departCity;
	public String arriveCity;
	public String office;
	public String childFuel;
	public List<FlightInfo> flightInfo = new ArrayList<FlightInfo>();
	public List<AirportInfo> depPortInfo = new ArrayList<AirportInfo>();
	public List<AirportInfo> arrPortInfo = new ArrayList<AirportInfo>();
	public List<AirlineInfo> airlineInfo = new ArrayList<AirlineInfo>();
	public QueryFlightViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Each scalar is copied only when its key exists, leaving null otherwise.
		if (jsn.has("total")) {
			total = jsn.optString("total");
		}
		if (jsn.has("flightType")) {
			flightType = jsn.optString("flightType");
		}
		if (jsn.has("departDate")) {
			departDate = jsn.optString("departDate");
		}
		if (jsn.has("seatType")) {
			seatType = jsn.optString("seatType");
		}
		if (jsn.has("departCity")) {
			departCity = jsn.optString("departCity");
		}
		if (jsn.has("arriveCity")) {
			arriveCity = jsn.optString("arriveCity");
		}
		if (jsn.has("office")) {
			office = jsn.optString("office");
		}
		if (jsn.has("childFuel")) {
			childFuel = jsn.optString("childFuel");
		}
		if (jsn.has("flightInfo")) {
			JSONArray ja = jsn.optJSONArray("flightInfo");
			for(int i =0;ja != null && i<ja.length();i++){
				try{
					flightInfo.add(new FlightInfo(ja.getJSONObject(i)));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		// Departure and arrival airports share the AirportInfo type but go to separate lists, so
		// each list keeps the order of its own array.
		if (jsn.has("depPortInfo")) {
			JSONArray ja = jsn.optJSONArray("depPortInfo");
			for(int i =0;ja != null && i<ja.length();i++){
				try{
					depPortInfo.add(new AirportInfo(ja.getJSONObject(i)));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		if (jsn.has("arrPortInfo")) {
			JSONArray ja = jsn.optJSONArray("arrPortInfo");
			for(int i =0;ja != null && i<ja.length();i++){
				try{
					arrPortInfo.add(new AirportInfo(ja.getJSONObject(i)));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		if (jsn.has("airlineInfo")) {
			JSONArray ja = jsn.optJSONArray("airlineInfo");
			for(int i =0;ja != null && i<ja.length();i++){
				try{
					airlineInfo.add(new AirlineInfo(ja.getJSONObject(i)));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

}
