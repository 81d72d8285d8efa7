/*
 * Asks the server to return part of an air-ticket order. The constructor fixes the path and keeps
 * the order id, certType, certNo and reason, initPostParamsMap sends all five values, and parse
 * turns the reply into the part-request model for the listener.
 */
package com.norvavel.ule.api.travel.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.PartRequestViewModle;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, escOrderid, certType, certNo, reason to /travel/airticket/returnPartTicket.do and
 * hands the reply to the listener as PartRequestViewModle.
 */
public class AsyncReturnPartTicketRequstService extends AsyncModelService<PartRequestViewModle> {
	private String userID;
	private String escOrderid;
	private String certType;
	private String certNo;
	private String reason;

	/**
	 * All five request values are strings passed straight through; none is checked or trimmed
	 * here.
	 */
	public AsyncReturnPartTicketRequstService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String escOrderid, String certType, String certNo, String reason) {
		super("/travel/airticket/returnPartTicket.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.escOrderid = escOrderid;
		this.certType = certType;
		this.certNo = certNo;
		this.reason = reason;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		return fields("userID", userID, "escOrderid", escOrderid, "certType", certType, "certNo", certNo, "reason", reason);
	}

	@Override
	protected PartRequestViewModle parse(String content) throws Exception {
		// A reply that is not JSON object text makes new JSONObject throw, and parse passes the
		// exception on.
		return new PartRequestViewModle(new JSONObject(content));
	}

	public interface ReturnPartTicketRequstServiceLinstener extends Listener<PartRequestViewModle> {
	}

	public void setReturnPartTicketRequstServiceLinstener(ReturnPartTicketRequstServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
