/*
 * Completes a bank-card bind with an SMS code. It takes the same BindBanckCardInfo type that the
 * bind-code request uses and adds the code; initPostParamsMap copies the info's fields plus the
 * code into ten parameters, and parse reads the reply as a result model.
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
 * Binds a bank card (and pays when the info says so) with the SMS code the bind-code request sent.
 */
public class AsyncShoppingBindBankPayService extends AsyncModelService<ResultViewModle> {
	/**
	 * Read field by field when initPostParamsMap runs, so changes made to this object after
	 * construction are the values sent; a null info makes that method throw NullPointerException.
	 */
	private AsyncShoppingBindBankCodeService.BindBanckCardInfo info;
	private String mobileValidateCode;

	public AsyncShoppingBindBankPayService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id,
			String market_id, String base_info, AsyncShoppingBindBankCodeService.BindBanckCardInfo info,
			String mobileValidateCode) {
		super("/api/payment/bindBankCard.do", Server, app, user, device, clm_id, market_id, base_info);
		this.info = info;
		this.mobileValidateCode = mobileValidateCode;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// needPay, amount and orderId come from the same info object, so an object built only for
		// binding still sends those keys with whatever values it holds.
		return fields("userID", info.userID, "userName", info.userName, "userMobile", info.userMobile, "certType",
				info.certType, "certNo", info.certNo, "cardNo", info.cardNo, "needPay", info.needPay, "amount",
				info.amount, "orderId", info.orderId, "mobileValidateCode", mobileValidateCode);
	}

	@Override
	protected ResultViewModle parse(String content) throws Exception {
		return new ResultViewModle(new JSONObject(content));
	}

	public interface BindBankPayServiceLinstener extends Listener<ResultViewModle> {
	}

	public void setBindBankPayServiceLinstener(BindBankPayServiceLinstener listener) {
		this.serviceListener = listener;
	}
}
