/*
 * Mutable bean that moves one flight choice between screens. Each field has a plain getter and
 * setter with no checks, so any value, including null, is stored as given. Because the class is
 * Serializable, FlightInfo and every other field value must be serializable too, or passing an
 * instance fails.
 */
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

	/**
	 * Stored as given; the setter does not limit it to 1 or 2.
	 */
	private int flightType;
	private String depCity;
	private String arrCity;
	/**
	 * Set on its own, next to depCity; the class never derives one from the other.
	 */
	private String depCity_cn;
	private String arrCity_cn;
	/**
	 * Dates are plain Strings, and no format is enforced here.
	 */
	private String depDate;
	private String arrDate;
	private String seatType;
	/**
	 * The flight chosen in the list, held by reference.
	 */
	private FlightInfo flightInfo;
	/**
	 * Kept as text, like every price here; a caller must parse it before doing arithmetic.
	 */
	private String childFuel;
	private String office;
	/**
	 * The seat fields from here down describe the cabin picked on the flight and are filled one by
	 * one by the caller.
	 */
	private String seatName;
	/**
	 * Adult price of the picked cabin, as text.
	 */
	private String seatPrice;
	private String seatCode;
	private String seatRebate;
	/**
	 * Remaining seats as text, not as a number.
	 */
	private String seatRemaining;
	/**
	 * Child price and, below, baby price are stored apart from seatPrice and are not computed from
	 * it.
	 */
	private String childSeatPrice;
	private String babySeatPrice;
	private String seatSpaceInfo;

	public int getFlightType() {
		return flightType;
	}

	public void setFlightType(int flightType) {
		this.flightType = flightType;
	}

	public String getDepCity() {
		return depCity;
	}

	public void setDepCity(String depCity) {
		this.depCity = depCity;
	}

	public String getArrCity() {
		return arrCity;
	}

	public void setArrCity(String arrCity) {
		this.arrCity = arrCity;
	}

	public String getDepCity_cn() {
		return depCity_cn;
	}

	public void setDepCity_cn(String depCity_cn) {
		this.depCity_cn = depCity_cn;
	}

	public String getArrCity_cn() {
		return arrCity_cn;
	}

	public void setArrCity_cn(String arrCity_cn) {
		this.arrCity_cn = arrCity_cn;
	}

	public String getDepDate() {
		return depDate;
	}

	public void setDepDate(String depDate) {
		this.depDate = depDate;
	}

	public String getArrDate() {
		return arrDate;
	}

	public void setArrDate(String arrDate) {
		this.arrDate = arrDate;
	}

	public String getSeatType() {
		return seatType;
	}

	public void setSeatType(String seatType) {
		this.seatType = seatType;
	}

	public FlightInfo getFlightInfo() {
		return flightInfo;
	}

	public void setFlightInfo(FlightInfo flightInfo) {
		this.flightInfo = flightInfo;
	}

	public String getChildFuel() {
		return childFuel;
	}

	public void setChildFuel(String childFuel) {
		this.childFuel = childFuel;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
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
