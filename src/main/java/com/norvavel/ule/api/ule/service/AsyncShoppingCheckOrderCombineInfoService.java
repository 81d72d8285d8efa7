/*
 * Looks up a combined order. The constructor fixes the path and keeps combinOrderId,
 * initPostParamsMap sends it as the only parameter, and parse builds the combined-order model
 * handed to the listener.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.CombinOrderInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts combinOrderId to /api/order/checkOrderCombineInfo.do and hands the reply to the listener as
 * CombinOrderInfo.
 */
public class AsyncShoppingCheckOrderCombineInfoService extends AsyncModelService<CombinOrderInfo> {
	private String combinOrderId;

	public AsyncShoppingCheckOrderCombineInfoService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String combinOrderId) {
		super("/api/order/checkOrderCombineInfo.do", Server, app, user, device, clm_id, market_id, base_info);
		this.combinOrderId = combinOrderId;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// The key is spelled combinOrderId as written, and that spelling is the parameter name
		// sent.
		return fields("combinOrderId", combinOrderId);
	}

	@Override
	protected CombinOrderInfo parse(String content) throws Exception {
		return new CombinOrderInfo(new JSONObject(content));
	}

	public interface CheckCombineOrderDetailServiceLinstener extends Listener<CombinOrderInfo> {
	}

	/**
	 * Unlike most setters here, this one has an On prefix; it still only stores the listener in
	 * serviceListener, replacing any earlier one.
	 */
	public void setOnCheckCombineOrderDetailServiceLinstener(CheckCombineOrderDetailServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
