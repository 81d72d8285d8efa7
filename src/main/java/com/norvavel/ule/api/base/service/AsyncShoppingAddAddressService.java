/*
 * Sends one Address, with the channel fields, and reports the parsed reply through
 * AddAddressLinstener; callbacks that find no listener set are skipped.
 */
package com.norvavel.ule.api.base.service;

import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import org.json.JSONObject;
import java.util.Map;

/**
 * Posts the address (and the user) to /api/user/createAddressOld.do and hands the reply to the
 * listener as ResultViewModle.
 */
public class AsyncShoppingAddAddressService extends AsyncModelService<ResultViewModle> {
	private Address addressData;

	public AsyncShoppingAddAddressService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id,
			String base_info, Address addressData) {
		super("/api/user/createAddressOld.do", Server, app, user, device, clm_id, market_id, base_info);
		this.addressData = addressData;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// Fifteen name-value pairs; userID comes from the inherited User rather than from
		// addressData, and a null value goes out as an empty string through getEncodeParams.
		return fields("userID", User.userID, "addressId", addressData.addressId, "userName", addressData.userName,
				"phoneNumber", addressData.phoneNumber, "provinceId", addressData.provinceId, "provinceName",
				addressData.provinceName, "cityId", addressData.cityId, "cityName", addressData.cityName, "areaId",
				addressData.areaId, "areaName", addressData.areaName, "postalCode", addressData.postalCode,
				"userAddress", addressData.userAddress, "ismyprimaryaddress", addressData.ismyprimaryaddress,
				"telAreaCode", addressData.telAreaCode, "telNumber", addressData.telNumber);
	}

	@Override
	protected ResultViewModle parse(String content) throws Exception {
		// A body that is not a JSON object throws here; Complete then routes it to Error, which
		// retries or calls Failure.
		return new ResultViewModle(new JSONObject(content));
	}

	public interface AddAddressLinstener extends Listener<ResultViewModle> {
	}

	/**
	 * Each call replaces the previous listener, since Start, Failure and Success all go to the
	 * single serviceListener.
	 */
	public void setAddAddressLinstener(AddAddressLinstener listener) {
		this.serviceListener = listener;
	}
}
