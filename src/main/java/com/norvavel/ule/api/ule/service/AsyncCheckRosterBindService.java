/*
 * Checks a user's roster binding. The constructor fixes the path and keeps the userID,
 * initPostParamsMap sends it alone, and parse turns the JSON reply into the binding model passed
 * to the listener.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.RosterBindModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID to /api/user/checkRosterBind.do and hands the reply to the listener as
 * RosterBindModle.
 */
public class AsyncCheckRosterBindService extends AsyncModelService<RosterBindModle> {
	private String userID;

	public AsyncCheckRosterBindService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID) {
		super("/api/user/checkRosterBind.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("userID", userID);
	}

	@Override
	protected RosterBindModle parse(String content) throws Exception {
		// The whole reply text must parse as one JSON object, or new JSONObject throws out of
		// parse.
		return new RosterBindModle(new JSONObject(content));
	}

	public interface CheckRosterBindServiceLinstener extends Listener<RosterBindModle> {
	}

	/**
	 * Replaces any listener stored earlier in serviceListener.
	 */
	public void setCheckRosterBindServiceLinstener(CheckRosterBindServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
