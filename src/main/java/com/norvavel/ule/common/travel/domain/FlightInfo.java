/*
 * Serializable record of one flight offer: route, times, aircraft, fare and tax figures, all kept
 * as strings, plus its seat options. The JSON constructor copies each string only when its key
 * exists, so missing keys stay null, then turns the "seat" array into Seat objects. The
 * no-argument constructor leaves every string null and seat empty.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightInfo implements Serializable {
	/**
	 * An explicit serialVersionUID stops the runtime from computing one from the class shape, so
	 * serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 4265371107361930868L;

	/**
	 * Initialised at declaration so the list exists whichever constructor ran.
	 */
	public List<Seat> seat = new ArrayList<Seat>();
	// 航班号
	public String flightNo;
	// 航空公司
	public String airline;
	// 航空公司名称
	public String airlineName;
	// 起飞机场三字码
	public String depPort;
	// 起飞机场名称
	public String depPortName;
	// 到达机场三字码
	public String arrPort;
	// 到达机场名称
	public String arrPortName;
	// 起飞时间
	public String depTime;
	// 到达时间
	public String arrTime;
	// 机型编号
	public String flightModel;
	// 机型名称
	public String flightModelName;
	// 经济舱价格
	public String yPrice;

	public String fPrice;

	public String cPrice;

	public String lPrice;

	public String lChildPrice;

	public String lBabyPrice;
	// 折扣
	public String lRebate;
	// 舱位码
	public String lCode;
	// 舱位名称
	public String lExplain;

	public String lSpaceExplain;

	public String lInfo;

	public String airportTax;
	// 燃油附加费
	public String fuelSurTax;
	// 里程
	public String mileage;
	// 是否经停
	public String stopSign;

	public String terminal;

	public String insureAmount;

	public String brokerage;

	/**
	 * Leaves every string null and seat empty for callers that fill the object by hand.
	 */
	public FlightInfo() {

	}

	/**
	 * jsn must be non-null, since has() is called on it first. Each field below copies the string
	 * form of its value, so a number such as 1200 is stored as "1200".
	 */
	public FlightInfo(JSONObject jsn) {

		if (jsn.has("flightNo")) {
			flightNo = jsn.optString("flightNo");
		}
		if (jsn.has("airline")) {
			airline = jsn.optString("airline");
		}
		if (jsn.has("airlineName")) {
			airlineName = jsn.optString("airlineName");
		}
		if (jsn.has("depPort")) {
			depPort = jsn.optString("depPort");
		}
		if (jsn.has("depPortName")) {
			depPortName = jsn.optString("depPortName");
		}
		if (jsn.has("arrPort")) {
			arrPort = jsn.optString("arrPort");
		}
		if (jsn.has("arrPortName")) {
			arrPortName = jsn.optString("arrPortName");
		}
		if (jsn.has("depTime")) {
			depTime = jsn.optString("depTime");
		}
		if (jsn.has("arrTime")) {
			arrTime = jsn.optString("arrTime");
		}
		if (jsn.has("flightModel")) {
			flightModel = jsn.optString("flightModel");
		}
		if (jsn.has("flightModelName")) {
			flightModelName = jsn.optString("flightModelName");
		}
		// All fares and taxes stay strings as received; callers must parse them before comparing
		// or adding, and an absent key gives null, not zero.
		if (jsn.has("yPrice")) {
			yPrice = jsn.optString("yPrice");
		}
		if (jsn.has("fPrice")) {
			fPrice = jsn.optString("fPrice");
		}
		if (jsn.has("cPrice")) {
			cPrice = jsn.optString("cPrice");
		}
		if (jsn.has("lPrice")) {
			lPrice = jsn.optString("lPrice");
		}
		if (jsn.has("lChildPrice")) {
			lChildPrice = jsn.optString("lChildPrice");
		}
		if (jsn.has("lBabyPrice")) {
			lBabyPrice = jsn.optString("lBabyPrice");
		}
		if (jsn.has("lRebate")) {
			lRebate = jsn.optString("lRebate");
		}
		if (jsn.has("lCode")) {
			lCode = jsn.optString("lCode");
		}
		if (jsn.has("lExplain")) {
			lExplain = jsn.optString("lExplain");
		}
		if (jsn.has("lSpaceExplain")) {
			lSpaceExplain = jsn.optString("lSpaceExplain");
		}
		if (jsn.has("lInfo")) {
			lInfo = jsn.optString("lInfo");
		}
		if (jsn.has("airportTax")) {
			airportTax = jsn.optString("airportTax");
		}
		if (jsn.has("fuelSurTax")) {
			fuelSurTax = jsn.optString("fuelSurTax");
		}
		if (jsn.has("mileage")) {
			mileage = jsn.optString("mileage");
		}
		if (jsn.has("stopSign")) {
			stopSign = jsn.optString("stopSign");
		}
		if (jsn.has("terminal")) {
			terminal = jsn.optString("terminal");
		}
		if (jsn.has("insureAmount")) {
			insureAmount = jsn.optString("insureAmount");
		}
		if (jsn.has("brokerage")) {
			brokerage = jsn.optString("brokerage");
		}
		// Unlike the fields above, the seats are guarded per element: a JSONException in one
		// element is printed and that seat is skipped, so one bad seat does not drop the flight.
		// Other runtime exceptions still leave the constructor.
		if (jsn.has("seat")) {
			JSONArray ja = jsn.optJSONArray("seat");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				try {
					seat.add(new Seat(ja.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

}
