/*
 * Serializable holder for one flight's live status, filled from a JSON object with string fields
 * for planned, estimated and actual times, airports, terminals and route progress. Fourteen fields
 * are copied only when their key exists and stay null otherwise. The last four are always read, so
 * they default to the empty string. toString prints every field except the two terminals.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class DynamicFlightInfo implements Serializable {
	
	/**
	 * An explicit serialVersionUID stops the runtime from deriving one from the class shape, so
	 * adding a field does not by itself make earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	// 航空公司
	public String airline; 

	// 到达时间
	public String arriveTime; 

	// 航班号
	public String flightno; 
	
	// 出发机场
	public String from; 

	// 计划到达时间
	public String planArriveTime; 

	// 计划起飞时间
	public String planTakeofTime; 

	// 预计到达时间
	public String predictArriveTime; 

	// 预计起飞时间
	public String predictTakeoffTime; 
	
	// 航班准点率
	public String punctualityRate; 

	// 航班状态
	public String status;
	
	// 航班实际起飞时间
	public String takeofTime; 

	// 抵达机场
	public String to; 
	
	// 出发航站楼 
	public String depTerminal;
	
	//到达航站楼
	public String arrTerminal;

	//航线进度
	public String rateOfProgress;
	
	//出发机场全称
	public String depAirport;
	
	//到达机场全称
	public String arrAirport;
	
	//当前时间
	public String currentTime;

	/**
	 * Leaves every field null for callers that fill the object by hand.
	 */
	public DynamicFlightInfo() {

	}

	/**
	 * jsn must be non-null, since has() is called on it first.
	 */
	public DynamicFlightInfo(JSONObject jsn) {
		if (jsn.has("airline")) {
			airline = jsn.optString("airline");
		}
		if (jsn.has("arriveTime")) {
			arriveTime = jsn.optString("arriveTime");
		}
		if (jsn.has("flightno")) {
			flightno = jsn.optString("flightno");
		}
		if (jsn.has("from")) {
			from = jsn.optString("from");
		}		
		if (jsn.has("planArriveTime")) {
			planArriveTime = jsn.optString("planArriveTime");
		}		
		if (jsn.has("planTakeofTime")) {
			planTakeofTime = jsn.optString("planTakeofTime");
		}
		if (jsn.has("predictArriveTime")) {
			predictArriveTime = jsn.optString("predictArriveTime");
		}
		if (jsn.has("predictTakeoffTime")) {
			predictTakeoffTime = jsn.optString("predictTakeoffTime");
		}
		if (jsn.has("punctualityRate")) {
			punctualityRate = jsn.optString("punctualityRate");
		}
		if (jsn.has("status")) {
			status = jsn.optString("status");
		}
		if (jsn.has("takeofTime")) {
			takeofTime = jsn.optString("takeofTime");
		}
		if (jsn.has("to")) {
			to = jsn.optString("to");
		}
		if (jsn.has("depTerminal")) {
			depTerminal = jsn.optString("depTerminal");
		}
		if (jsn.has("arrTerminal")) {
			arrTerminal = jsn.optString("arrTerminal");
		}
		// These four skip the has() check, so a missing key yields "" rather than null; a null
		// test on them after this constructor never succeeds.
		rateOfProgress = jsn.optString("rateOfProgress");
		depAirport = jsn.optString("depAirport");
		arrAirport = jsn.optString("arrAirport");
		currentTime = jsn.optString("currentTime");

	}

	@Override
	public String toString() {
		// Each value is wrapped in single quotes, so a null field prints as 'null'; depTerminal
		// and arrTerminal do not appear.
		return "DynamicFlightInfo{" + "airline='" + airline + '\'' + ", arriveTime='" + arriveTime + '\'' + ", flightno='" + flightno + '\'' + ", from='" + from + '\'' + ", planArriveTime='" + planArriveTime + '\'' + ", planTakeofTime='" + planTakeofTime + '\'' + ", predictArriveTime='" + predictArriveTime + '\'' + ", predictTakeoffTime='"
				+ predictTakeoffTime + '\'' + ", punctualityRate='" + punctualityRate + '\'' + ", status='" + status + '\'' + ", takeofTime='" + takeofTime + '\'' + ", to='" + to + '\'' + ", rateOfProgress='" + rateOfProgress + '\'' + ", depAirport='" + depAirport + '\'' + ", arrAirport='" + arrAirport + '\'' + ", currentTime='" + currentTime + '\''
				+ '}';
	}
}
