/*
 * Searches air-ticket orders through the out-order endpoint using fifteen filter and paging
 * values. The constructor fixes the path and keeps every value as a string, initPostParamsMap
 * sends all fifteen under fixed keys, and parse builds the orders model handed to the listener.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.QueryOrdersViewModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts orderType, userID, phone, validCode, personName, certType, personId, departCity,
 * arriveCity, orderNo, orderStatus, startDate, endDate, pageNum, pageSize to
 * /travel/airticket/queryOutOrders.do and hands the reply to the listener as QueryOrdersViewModle.
 */
public class AsyncQueryOutOrdersService extends AsyncModelService<QueryOrdersViewModle> {
	private String orderType;
	private String userID;
	private String phone;
	private String validCode;
	private String personName;
	private String certType;
	private String personId;
	private String departCity;
	private String arriveCity;
	private String orderNo;
	private String orderStatus;
	private String startDate;
	private String endDate;
	/**
	 * Public, unlike the rest, so paging can move by setting this field before initPostParamsMap
	 * reads it; paging here goes by pageNum, where the other order queries send startIndex.
	 */
	public String pageNum;
	private String pageSize;

	/**
	 * The trailing string arguments come in a fixed order that matches the field list; swapping
	 * two, such as startDate and endDate, still compiles but sends each value under the other's
	 * key.
	 */
	public AsyncQueryOutOrdersService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String orderType, String userID, String phone, String validCode, String personName, String certType, String personId, String departCity, String arriveCity, String orderNo, String orderStatus, String startDate, String endDate, String pageNum, String pageSize) {
		super("/travel/airticket/queryOutOrders.do", Server, app, user, device, clm_id, market_id, base_info);
		this.orderType = orderType;
		this.userID = userID;
		this.phone = phone;
		this.validCode = validCode;
		this.personName = personName;
		this.certType = certType;
		this.personId = personId;
		this.departCity = departCity;
		this.arriveCity = arriveCity;
		this.orderNo = orderNo;
		this.orderStatus = orderStatus;
		this.startDate = startDate;
		this.endDate = endDate;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Every field is sent as the caller passed it, including null or empty ones; no filter is
		// dropped or checked here, and dates and codes stay plain strings.
		return fields("orderType", orderType, "userID", userID, "phone", phone, "validCode", validCode, "personName", personName, "certType", certType, "personId", personId, "departCity", departCity, "arriveCity", arriveCity, "orderNo", orderNo, "orderStatus", orderStatus, "startDate", startDate, "endDate", endDate, "pageNum", pageNum, "pageSize", pageSize);
	}

	@Override
	protected QueryOrdersViewModle parse(String content) throws Exception {
		return new QueryOrdersViewModle(new JSONObject(content));
	}

	public interface QueryOutOrdersServiceLinstener extends Listener<QueryOrdersViewModle> {
	}

	public void setQueryOutOrdersServiceLinstener(QueryOutOrdersServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
