/*
 * Parses JSON parameter strings and passes an event id or a user id to the UmsAgent statistics
 * library, using the activity set through setContext.
 */
package com.peldelia.emp.client.core.nativeAbility;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.AbilityNativeModel;
import com.wbtech.ums.UmsAgent;

/**
 * UMS 统计事件上报
 */
public class UMSAgent extends AbilityNativeModel {
	private static final long serialVersionUID = 1L;

	@Override
	public void setContext(BaseActivity context) {
		this.context = context;
	}

	/**
	 * params must be a JSON object. A missing eventID is passed on as null.
	 */
	public void postEvent(String params) {
		JSONObject param = JSONObject.parseObject(params);
		String eventID = param.getString("eventID");
		UmsAgent.onEvent(context, eventID);
	}

	public void bindUser(String params) {
		JSONObject param = JSONObject.parseObject(params);
		String userNumber = param.getString("userID");
		UmsAgent.bindUserIdentifier(context, userNumber);
	}
}
