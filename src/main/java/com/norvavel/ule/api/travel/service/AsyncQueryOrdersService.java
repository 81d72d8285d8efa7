/*
 * Builds a paged air-ticket order-list query. The constructor fixes the path and keeps the user,
 * status, which and paging values, initPostParamsMap sends them under the keys written there, and
 * parse turns the reply into the list model for the listener.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.QueryOrdersListViewModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, orderStatus, which, startIndex, pageSize to /travel/airticket/queryOrders.do and
 * hands the reply to the listener as QueryOrdersListViewModle.
 */
public class AsyncQueryOrdersService extends AsyncModelService<QueryOrdersListViewModle> {
	private String userID;
	private String orderStatus;
	private String which;
	/**
	 * Public so paging can advance on the same object; initPostParamsMap reads the field when it
	 * runs, so a change made before then is the one sent.
	 */
	public String startIndex;
	private String pageSize;

	public AsyncQueryOrdersService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String orderStatus, String which, String startIndex, String pageSize) {
		super("/travel/airticket/queryOrders.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.orderStatus = orderStatus;
		this.which = which;
		this.startIndex = startIndex;
		this.pageSize = pageSize;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("userID", userID, "orderStatus", orderStatus, "which", which, "startIndex", startIndex, "pageSize", pageSize);
	}

	@Override
	protected QueryOrdersListViewModle parse(String content) throws Exception {
		return new QueryOrdersListViewModle(new JSONObject(content));
	}

	/**
	 * Adds no methods; it only fixes the listener's model type, so the setter accepts no other
	 * kind of listener.
	 */
	public interface QueryOrdersServiceLinstener extends Listener<QueryOrdersListViewModle> {
	}

	public void setQueryOrdersServiceLinstener(QueryOrdersServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
