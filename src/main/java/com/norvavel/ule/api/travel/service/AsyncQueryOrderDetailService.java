/*
 * Looks up one air-ticket order for a user. The constructor fixes the path and keeps the two
 * identifiers, initPostParamsMap sends them, and parse builds the detail model that goes to the
 * listener set through the setter.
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
 * Posts userID, escOrderid to /travel/airticket/queryOrderDetail.do and hands the reply to the
 * listener as TravelOrderDetailViewModle.
 */
public class AsyncQueryOrderDetailService extends AsyncModelService<TravelOrderDetailViewModle> {
	private String userID;
	private String escOrderid;

	public AsyncQueryOrderDetailService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String escOrderid) {
		super("/travel/airticket/queryOrderDetail.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.escOrderid = escOrderid;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Both values go out as given, with no check here; a null identifier reaches fields
		// unchanged.
		return fields("userID", userID, "escOrderid", escOrderid);
	}

	@Override
	protected TravelOrderDetailViewModle parse(String content) throws Exception {
		return new TravelOrderDetailViewModle(new JSONObject(content));
	}

	public interface QueryOrderDetailServiceLinstener extends Listener<TravelOrderDetailViewModle> {
	}

	/**
	 * Stores the listener in the inherited serviceListener field, replacing any listener set
	 * before.
	 */
	public void setQueryOrderDetailServiceLinstener(QueryOrderDetailServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
