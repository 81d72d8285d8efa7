/*
 * Builds a form-encoded POST to ConstData.API_URL_storagePriceRegLimit from listing and region
 * ids, then parses the string reply into a StoragePriceRegLimitModle. The base class calls Start,
 * Progress, Complete and Error, and each outcome is passed to the one listener set through
 * setStoragePriceRegLimitServiceLinstener. A parse failure in Complete is sent into Error, so it
 * uses the same _count retry budget as a request error.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.StoragePriceRegLimitModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingStoragePriceRegLimitService extends BaseAsyncService {
	private final static String TAG = "AsyncShoppingStoragePriceRegLimitService";
	public String listingIds = "";
	public String provinceId = "";
	private String cityId = "";
	private String areaId = "";
	private String townIdAgt = "";

	protected StoragePriceRegLimitServiceLinstener serviceLinstener;

	public void setStoragePriceRegLimitServiceLinstener(
			StoragePriceRegLimitServiceLinstener listener) {
		this.serviceLinstener = listener;
	}

	/**
	 * Callbacks for the caller. Progress is only logged and never forwarded, and Success receives
	 * the parsed model along with the raw result.
	 */
	public interface StoragePriceRegLimitServiceLinstener {
		public void Failure(httptaskresult result);

		public void Start(httptaskresult result);

		public void Success(httptaskresult result,
				StoragePriceRegLimitModle item);
	}

	public AsyncShoppingStoragePriceRegLimitService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String listingIds,
			String provinceId, String cityId, String areaId, String townIdAgt) {
		super(ConstData.API_URL_storagePriceRegLimit, Server, app, user, device,
				clm_id, market_id, base_info);
		this.listingIds = listingIds;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.areaId = areaId;
		// TextUtils.isEmpty is true for null as well as for "", so both become "0". The other ids
		// are stored exactly as given.
		if (TextUtils.isEmpty(townIdAgt)) {
			this.townIdAgt = "0";
		} else {
			this.townIdAgt = townIdAgt;
		}
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// A retry is scheduled only while retries are enabled and _count is above zero, and each
		// one spends one unit. If nothing else changes _count, a starting value of 2 allows two
		// retries, and the third error reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						// Cancelling in finally ends this one-shot timer's thread even when
						// posting the retry message throws.
						timer.cancel();
					}
				}
			}, _delay);
		} else {
			if (serviceLinstener != null)
				serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null)
			serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		StoragePriceRegLimitModle item;
		try {
			// Any exception from the cast, the JSON parse or the model constructor lands in the
			// catch.
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new StoragePriceRegLimitModle(jsn);
		} catch (Exception ex) {
			UleLog.excaption(ex);
			// The exception text is stored in Message before calling Error, which may schedule a
			// retry instead of reporting Failure at once.
			result.Message = ex.getMessage();
			Error(result);
			return;
		}

		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Only baseInfo goes through encodeFormValue; the other values are appended as they are,
		// and a null field is written as the text null. For example, listingIds "5" and provinceId
		// "1" start the body as listingIds=5&provinceId=1.
		sb.append("listingIds=").append(listingIds);
		sb.append("&provinceId=").append(provinceId);
		sb.append("&cityId=").append(cityId);
		sb.append("&areaId=").append(areaId);
		sb.append("&townIdAgt=").append(townIdAgt);
		sb.append("&clmID=").append(clmID);
		sb.append("&marketID=").append(marketID);
		sb.append("&baseInfo=").append(encodeFormValue(baseInfo));
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
}
