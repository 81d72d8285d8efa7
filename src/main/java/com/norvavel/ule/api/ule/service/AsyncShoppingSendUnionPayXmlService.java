/*
 * Sends a UnionPay response XML text back for a user. userID, rspXml and tn are fixed at
 * construction and posted as three separate fields. parse reads the reply into the shared result
 * model, and the setter stores the callback.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, rspXml, tn to /api/payment/sendUnionPayXml.do and hands the reply to the listener
 * as ResultViewModle.
 */
public class AsyncShoppingSendUnionPayXmlService extends AsyncModelService<ResultViewModle> {
	private String userID;
	/**
	 * The whole XML document is kept as one String and posted as one field value; it is not parsed
	 * or checked here.
	 */
	private String rspXml;
	/**
	 * Passed through untouched, under the key tn.
	 */
	private String tn;

	public AsyncShoppingSendUnionPayXmlService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String rspXml, String tn) {
		super("/api/payment/sendUnionPayXml.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.rspXml = rspXml;
		this.tn = tn;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Keys are posted as written; the XML goes out as plain text inside its field.
		return fields("userID", userID, "rspXml", rspXml, "tn", tn);
	}

	@Override
	protected ResultViewModle parse(String content) throws Exception {
		// Throws on reply text that is not a JSON object.
		return new ResultViewModle(new JSONObject(content));
	}

	public interface ShoppingSendUnionPayXmlServiceLinstener extends Listener<ResultViewModle> {
	}

	public void setShoppingSendUnionPayXmlServiceLinstener(ShoppingSendUnionPayXmlServiceLinstener listener) {
		// Replaces any listener already set.
		this.serviceListener = listener;
	}
}
