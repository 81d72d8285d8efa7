/*
 * Looks up recharge coupon information by posting the fields of an RGetRechargeCouponInfo request
 * object to the getRechargeCouponInfo endpoint, together with the inherited clmID, marketID and
 * baseInfo. The inherited async task drives Start, Error and Complete. Complete turns the response
 * text into a GetRechargeCouponInfoModel for the listener's Success. Errors, including parse
 * failures passed on from Complete, retry on a timer while _count allows and then report Failure.
 * The body is built by copying the request fields into a map and URL-encoding it, and the query
 * string is empty.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.GetRechargeCouponInfoModel;
import com.norvavel.ule.common.ule.rDomain.RGetRechargeCouponInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetRechargeCouponInfoService extends BaseAsyncService {


	private static final String TAG = "AsyncGetRechargeCouponInfoService";

	/**
	 * Must be non-null by the time initPostParamsMap runs, since that method reads each of its
	 * fields directly.
	 */
	private RGetRechargeCouponInfo rGetRechargeCouponInfo = null;

	public AsyncGetRechargeCouponInfoService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info,RGetRechargeCouponInfo rGetRechargeCouponInfo) {
		super("/api/user/getRechargeCouponInfo.do", Server, app, user, device, clm_id, market_id, base_info);
		this.rGetRechargeCouponInfo = rGetRechargeCouponInfo;
	}




	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each error spends one retry. When _count is 0 or retrying is off, Failure gets the
		// result instead.
		if (_retryAble && _count > 0) {
			_count--;
			// Declared final so the anonymous TimerTask can cancel it from inside run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Stops the timer's thread after its single run, then posts TASK_RETY_MSG to
					// the HTTP task handler so the base class repeats the request.
					timer.cancel();
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, _delay);
		} else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		GetRechargeCouponInfoModel item;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new GetRechargeCouponInfoModel(js);
		} catch (Exception e) {
			e.printStackTrace();
			// Parse errors use the retry path too. With _count at 1, a failed parse triggers one
			// retry, and a second failure reports Failure.
			Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}


	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}


	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();

		// The request object is serialised to JSON only for the info log. The body that is sent
		// uses the individual fields below, not this JSON.
		Gson gson = new Gson();
		String p  = gson.toJson(rGetRechargeCouponInfo);
		UleLog.info(TAG, "p " + p);
		// Every field is copied as a String. Null fields are encoded as empty values, so an unset
		// couponCode goes out as "couponCode=".
		paramsMap.put("userID", rGetRechargeCouponInfo.userID);
		paramsMap.put("orderId", rGetRechargeCouponInfo.orderId);
		paramsMap.put("couponCode", rGetRechargeCouponInfo.couponCode);
		paramsMap.put("itemList", rGetRechargeCouponInfo.itemList);
		paramsMap.put("orderType", rGetRechargeCouponInfo.orderType);
		paramsMap.put("couponPropose", rGetRechargeCouponInfo.couponPropose);
		paramsMap.put("mobile", rGetRechargeCouponInfo.mobile);
		paramsMap.put("orderAmount", rGetRechargeCouponInfo.orderAmount);
		paramsMap.put("storeId", rGetRechargeCouponInfo.storeId);
		paramsMap.put("searchType", rGetRechargeCouponInfo.searchType);
		paramsMap.put("pageType", rGetRechargeCouponInfo.pageType);
		paramsMap.put("pageIndex", rGetRechargeCouponInfo.pageIndex);
		paramsMap.put("pageSize", rGetRechargeCouponInfo.pageSize);
		// The inherited clmID, marketID and baseInfo travel in the body alongside the coupon
		// fields.
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);


		return paramsMap;
	}

	/**
	 * The sixteen map entries become sixteen key=value pairs joined by '&', in an order that
	 * HashMap iteration decides. Keys and values are URL-encoded with the given charset.
	 */
	protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey() == null ? "" : entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			// Removes the final '&'. An empty map would give an empty string.
			return encodedParams.toString().equals("") ? "" : encodedParams.toString().substring(0, encodedParams.toString().length() - 1);

		} catch (UnsupportedEncodingException uee) {
			// UTF-8 is a charset that every Java platform supports, so with the value passed by
			// initPostParams this branch is not reached.
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}
	@Override
	protected String initQueryParams() {
		return "";
	}

	public interface GetRechargeCouponInfoServiceLinstener {
		void Start(httptaskresult result);
		void Success(httptaskresult result, GetRechargeCouponInfoModel item);
		void Failure(httptaskresult result);
	}

	protected GetRechargeCouponInfoServiceLinstener serviceLinstener;

	public void setOnGetRechargeCouponInfoServiceLinstener(GetRechargeCouponInfoServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}
}
