/*
 * Fetches order detail from the out-order endpoint using the order id alone. The constructor fixes
 * the path, initPostParamsMap sends the single key, and parse yields the same detail model that
 * AsyncQueryOrderDetailService yields, so both replies are read with one model type.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.TravelOrderDetailViewModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts escOrderid to /travel/airticket/queryOutOrderDetail.do and hands the reply to the listener
 * as TravelOrderDetailViewModle.
 */
public class AsyncQueryOutOrderDetailService extends AsyncModelService<TravelOrderDetailViewModle> {
	private String escOrderid;

	public AsyncQueryOutOrderDetailService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String escOrderid) {
		super("/travel/airticket/queryOutOrderDetail.do", Server, app, user, device, clm_id, market_id, base_info);
		this.escOrderid = escOrderid;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// The key sent is spelled escOrderid, the same spelling the detail query uses.
		return fields("escOrderid", escOrderid);
	}

	@Override
	protected TravelOrderDetailViewModle parse(String content) throws Exception {
		// The reply must be a JSON object; otherwise new JSONObject throws and the exception
		// leaves parse for the caller.
		return new TravelOrderDetailViewModle(new JSONObject(content));
	}

	public interface QueryOutOrderDetailServiceLinstener extends Listener<TravelOrderDetailViewModle> {
	}

	public void setQueryOutOrderDetailServiceLinstener(QueryOutOrderDetailServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
