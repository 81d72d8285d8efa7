package com.norvavel.ule.lifepay.flightbooking.obj;

import com.norvavel.ule.common.travel.domain.FlightInfo;

import java.io.Serializable;

/**
 * One leg of a flight search as it goes from the flight list to the seat and order screens: the
 * search (trip type 1 one-way or 2 round trip, cities, dates, cabin), the flight, and the seat
 * picked on it.
 */
public class FlightInfoBundle implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int flightType;
	private final String depCity;
	private final String arrCity;
	private final String depCity_cn;
	private final String arrCity_cn;
	private final String depDate;
	private final String arrDate;
	private final String seatType;
	private final FlightInfo flightInfo;
	private final String childFuel;
	private final String office;
	private String seatName;
	private String seatPrice;
	private String seatCode;
	private String seatRebate;
	private String seatRemaining;
	private String childSeatPrice;
	private String babySeatPrice;
	private String seatSpaceInfo;

	public FlightInfoBundle(int flightType, String depCity, String arrCity, String depCity_cn, String arrCity_cn,
			String depDate, String arrDate, String seatType, FlightInfo flightInfo, String childFuel, String office) {
		this.flightType = flightType;
		this.depCity = depCity;
		this.arrCity = arrCity;
		this.depCity_cn = depCity_cn;
		this.arrCity_cn = arrCity_cn;
		this.depDate = depDate;
		this.arrDate = arrDate;
		this.seatType = seatType;
		this.flightInfo = flightInfo;
		this.childFuel = childFuel;
		this.office = office;
	}

	public int getFlightType() {
		return flightType;
	}

	public String getDepCity() {
		return depCity;
	}

	public String getArrCity() {
		return arrCity;
	}

	public String getDepCity_cn() {
		return depCity_cn;
	}

	public String getArrCity_cn() {
		return arrCity_cn;
	}

	public String getDepDate() {
		return depDate;
	}

	public String getArrDate() {
		return arrDate;
	}

	public String getSeatType() {
		return seatType;
	}

	public FlightInfo getFlightInfo() {
		return flightInfo;
	}

	public String getChildFuel() {
		return childFuel;
	}

	public String getOffice() {
		return office;
	}

	public String getSeatName() {
		return seatName;
	}

	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}

	public String getSeatPrice() {
		return seatPrice;
	}

	public void setSeatPrice(String seatPrice) {
		this.seatPrice = seatPrice;
	}

	public String getSeatCode() {
		return seatCode;
	}

	public void setSeatCode(String seatCode) {
		this.seatCode = seatCode;
	}

	public String getSeatRebate() {
		return seatRebate;
	}

	public void setSeatRebate(String seatRebate) {
		this.seatRebate = seatRebate;
	}

	public String getSeatRemaining() {
		return seatRemaining;
	}

	public void setSeatRemaining(String seatRemaining) {
		this.seatRemaining = seatRemaining;
	}

	public String getChildSeatPrice() {
		return childSeatPrice;
	}

	public void setChildSeatPrice(String childSeatPrice) {
		this.childSeatPrice = childSeatPrice;
	}

	public String getBabySeatPrice() {
		return babySeatPrice;
	}

	public void setBabySeatPrice(String babySeatPrice) {
		this.babySeatPrice = babySeatPrice;
	}

	public String getSeatSpaceInfo() {
		return seatSpaceInfo;
	}

	public void setSeatSpaceInfo(String seatSpaceInfo) {
		this.seatSpaceInfo = seatSpaceInfo;
	}
}
