/*
 * Searches hotels page by page. The constructor stores fourteen text filters, initPostParamsMap
 * sends each under its own name when the request is built, and parse wraps the reply in
 * AllHotelListModel.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.AllHotelListModel;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts cityId, arrivalDate, departureDate, options, pageIndex, pageSize, longitude, latitude,
 * radius, priceFilter, hotelLevel, queryString, paymentType, brandIds to
 * /travel/hotel/queryHotelList.do and hands the reply to the listener as AllHotelListModel.
 */
public class AsyncQueryHotelListService extends AsyncModelService<AllHotelListModel> {
	private String cityId;
	private String arrivalDate;
	private String departureDate;
	private String options;
	/**
	 * Paging and location values are kept as text, so the caller formats numbers itself. A page
	 * size of 20 is passed as "20" and sent unchanged.
	 */
	private String pageIndex;
	private String pageSize;
	private String longitude;
	private String latitude;
	private String radius;
	private String priceFilter;
	private String hotelLevel;
	private String queryString;
	private String paymentType;
	private String brandIds;

	/**
	 * All fourteen filters are positional String parameters after base_info, so two swapped
	 * arguments still compile. The order is cityId, arrivalDate, departureDate, options,
	 * pageIndex, pageSize, longitude, latitude, radius, priceFilter, hotelLevel, queryString,
	 * paymentType, brandIds.
	 */
	public AsyncQueryHotelListService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String cityId, String arrivalDate, String departureDate, String options, String pageIndex, String pageSize, String longitude, String latitude, String radius, String priceFilter, String hotelLevel, String queryString, String paymentType, String brandIds) {
		super("/travel/hotel/queryHotelList.do", Server, app, user, device, clm_id, market_id, base_info);
		this.cityId = cityId;
		this.arrivalDate = arrivalDate;
		this.departureDate = departureDate;
		this.options = options;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.longitude = longitude;
		this.latitude = latitude;
		this.radius = radius;
		this.priceFilter = priceFilter;
		this.hotelLevel = hotelLevel;
		this.queryString = queryString;
		this.paymentType = paymentType;
		this.brandIds = brandIds;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Every filter is passed to fields with whatever value the caller gave, including filters
		// the caller did not mean to use.
		return fields("cityId", cityId, "arrivalDate", arrivalDate, "departureDate", departureDate, "options", options, "pageIndex", pageIndex, "pageSize", pageSize, "longitude", longitude, "latitude", latitude, "radius", radius, "priceFilter", priceFilter, "hotelLevel", hotelLevel, "queryString", queryString, "paymentType", paymentType, "brandIds", brandIds);
	}

	@Override
	protected AllHotelListModel parse(String content) throws Exception {
		// A reply that is not a JSON object throws JSONException here.
		return new AllHotelListModel(new JSONObject(content));
	}

	public interface QueryHotelListServiceListener extends Listener<AllHotelListModel> {
	}

	public void setQueryHotelListServiceListener(QueryHotelListServiceListener listener) {
		// Replaces any earlier listener in the inherited serviceListener field.
		this.serviceListener = listener;
	}
}
