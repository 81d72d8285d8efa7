/*
 * Singleton holding plain references: the flight list stores the search result and the airport and
 * airline lists here, and the filter screens read them back. Each value stays until it is set
 * again. Nothing is copied, so both sides work on the same objects.
 */
package com.norvavel.ule.lifepay.flightbooking.helper;

import com.norvavel.ule.common.travel.domain.AirlineInfo;
import com.norvavel.ule.common.travel.domain.AirportInfo;
import com.norvavel.ule.common.travel.domain.QueryFlightViewModle;

import java.util.List;

/**
 * Hands the flight search result from the flight list to its filter screens, which are too large
 * to pass in an Intent.
 */
public class FilterHelper {
	private static FilterHelper instance;

	private QueryFlightViewModle mainData;
	/**
	 * Read through getDepAirportDatas, which pairs with setDepPortDatas despite the different
	 * names.
	 */
	private List<AirportInfo> depPortDatas;
	/**
	 * Read through getArrAirportDatas, which pairs with setArrPortDatas.
	 */
	private List<AirportInfo> arrPortDatas;
	/**
	 * Read through getCompanyDatas.
	 */
	private List<AirlineInfo> companyDatas;

	public static synchronized FilterHelper getInstance() {
		if (instance == null) {
			instance = new FilterHelper();
		}
		return instance;
	}

	public QueryFlightViewModle getMainData() {
		return mainData;
	}

	public void setMainData(QueryFlightViewModle mainData) {
		this.mainData = mainData;
	}

	public void setDepPortDatas(List<AirportInfo> datas) {
		depPortDatas = datas;
	}

	public void setArrPortDatas(List<AirportInfo> datas) {
		arrPortDatas = datas;
	}

	public void setCompanyDatas(List<AirlineInfo> datas) {
		companyDatas = datas;
	}

	public List<AirportInfo> getDepAirportDatas() {
		return depPortDatas;
	}

	public List<AirportInfo> getArrAirportDatas() {
		return arrPortDatas;
	}

	public List<AirlineInfo> getCompanyDatas() {
		return companyDatas;
	}
}
