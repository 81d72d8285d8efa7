/*
 * Fetches area data for a cityId. The constructor fixes the path and keeps cityId,
 * initPostParamsMap sends it, and parse turns the reply into the area-list model for the listener.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.AreaListViewModle;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts cityId to /api/user/getArea.do and hands the reply to the listener as AreaListViewModle.
 */
public class AsyncShoppingGetAreaService extends AsyncModelService<AreaListViewModle> {
	private String cityId;

	public AsyncShoppingGetAreaService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String cityId) {
		super("/api/user/getArea.do", Server, app, user, device, clm_id, market_id, base_info);
		this.cityId = cityId;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("cityId", cityId);
	}

	@Override
	protected AreaListViewModle parse(String content) throws Exception {
		// The reply must be a JSON object; new JSONObject throws otherwise, and parse lets the
		// exception through.
		return new AreaListViewModle(new JSONObject(content));
	}

	public interface GetAreaServiceLinstener extends Listener<AreaListViewModle> {
	}

	/**
	 * Stores the listener in the inherited serviceListener, replacing any previous listener.
	 */
	public void setGetAreaServiceLinstener(GetAreaServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
