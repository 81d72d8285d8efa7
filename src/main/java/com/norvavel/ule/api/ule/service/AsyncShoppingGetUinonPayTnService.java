/*
 * Prepares a UnionPay payment from six caller values. The constructor keeps the values in private
 * fields with no setters, so they are fixed for the life of the instance. initPostParamsMap reads
 * them only when the post fields are built. parse turns the reply into the union pay model, and
 * the setter puts the callback into the inherited serviceListener field.
 */
package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UnionPayTnViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts userID, payCertificate, channel, bankCode, referceOrderId, friendPayAmount to
 * /api/payment/unionPrePay.do and hands the reply to the listener as UnionPayTnViewModle.
 */
public class AsyncShoppingGetUinonPayTnService extends AsyncModelService<UnionPayTnViewModle> {
	/**
	 * Each value is stored exactly as passed; nothing here checks for null or empty text.
	 */
	private String userID;
	private String payCertificate;
	private String channel;
	private String bankCode;
	private String referceOrderId;
	private String friendPayAmount;

	public AsyncShoppingGetUinonPayTnService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, String userID, String payCertificate, String channel, String bankCode, String referceOrderId, String friendPayAmount) {
		super("/api/payment/unionPrePay.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.payCertificate = payCertificate;
		this.channel = channel;
		this.bankCode = bankCode;
		this.referceOrderId = referceOrderId;
		this.friendPayAmount = friendPayAmount;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// The quoted keys are what gets posted, separate from the Java field names. Renaming a
		// field leaves the request unchanged, but editing a string, for example the spelling
		// referceOrderId, changes it.
		return fields("userID", userID, "payCertificate", payCertificate, "channel", channel, "bankCode", bankCode, "referceOrderId", referceOrderId, "friendPayAmount", friendPayAmount);
	}

	@Override
	protected UnionPayTnViewModle parse(String content) throws Exception {
		// Malformed reply text raises an exception here instead of producing an empty model.
		return new UnionPayTnViewModle(new JSONObject(content));
	}

	public interface ShoppingGetUinonPayTnLinstener extends Listener<UnionPayTnViewModle> {
	}

	public void setGetUnionPayTnServiceLinstener(ShoppingGetUinonPayTnLinstener listener) {
		// Only one listener is held, so setting it again replaces the previous one.
		this.serviceListener = listener;
	}
}
