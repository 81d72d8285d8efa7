/*
 * Builds a paged hotel-order query. The constructor fixes the endpoint path and keeps the filter
 * and paging values, initPostParamsMap turns them into post parameters, parse turns the JSON reply
 * into the list model, and the setter stores the listener that receives it.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.QueryHotelOrdersListViewModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts name, phone, userID, status, startIndex, pageSize to /travel/hotel/queryOrders.do and hands
 * the reply to the listener as QueryHotelOrdersListViewModle.
 */
public class AsyncQueryHotelOrdersService extends AsyncModelService<QueryHotelOrdersListViewModle> {
	private String name;
	private String phone;
	private String userID;
	private String status;
	/**
	 * Public so a caller can step to another page on the same object; the value sent is whatever
	 * the field holds when initPostParamsMap runs.
	 */
	public String startIndex;
	private String pageSize;

	public AsyncQueryHotelOrdersService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String name, String phone, String userID, String status, String startIndex, String pageSize) {
		super("/travel/hotel/queryOrders.do", Server, app, user, device, clm_id, market_id, base_info);
		this.name = name;
		this.phone = phone;
		this.userID = userID;
		this.status = status;
		this.startIndex = startIndex;
		this.pageSize = pageSize;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("name", name, "phone", phone, "userID", userID, "status", status, "startIndex", startIndex, "pageSize", pageSize);
	}

	@Override
	protected QueryHotelOrdersListViewModle parse(String content) throws Exception {
		// new JSONObject throws on text that is not a JSON object, and the exception leaves parse
		// for its caller.
		return new QueryHotelOrdersListViewModle(new JSONObject(content));
	}

	public interface QueryHotelOrdersServiceLinstener extends Listener<QueryHotelOrdersListViewModle> {
	}

	public void setQueryHotelOrdersServiceLinstener(QueryHotelOrdersServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
