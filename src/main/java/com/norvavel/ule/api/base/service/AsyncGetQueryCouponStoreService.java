/*
 * Requests the coupon data for a store from /api/user/getQueryCouponStore.do and passes the parsed
 * QueryCouponStoreModle to a GetQueryCouponStoreServiceLinstener. The form body combines the
 * clmID, marketID and baseInfo held by BaseAsyncService with the user, store, channel, show-type,
 * tab-type and store-type-flag values given to a constructor. BaseAsyncService.getData sends it
 * and routes task events back here on the service's handler; Error resends after a delay while
 * retries remain and otherwise calls Failure.
 */
package com.norvavel.ule.api.base.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.QueryCouponStoreModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetQueryCouponStoreService extends BaseAsyncService {

	private static final String TAG = "AsyncGetQueryCouponStoreService";
	private String userId = "";
	private String storeId = "";
	private String showType = "";
	private String tabType = "";
	private String channel = "";
	private String storeTypeFlag = "";
	protected GetQueryCouponStoreServiceLinstener serviceLinstener;

	public AsyncGetQueryCouponStoreService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String userId, String storeId,String channel,String showType, String tabType) {
		// Leaves storeTypeFlag at its empty default, so the body still carries storeTypeFlag= with
		// no value.
		super("/api/user/getQueryCouponStore.do", Server, app, user, device, clm_id,
				market_id, base_info);
		this.userId = userId;
		this.storeId = storeId;
		this.channel = channel;
		this.showType = showType;
		this.tabType = tabType;
	}
	
	public AsyncGetQueryCouponStoreService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String userId, String storeId,String channel,String showType, String tabType,String storeTypeFlag) {
		super("/api/user/getQueryCouponStore.do", Server, app, user, device, clm_id,
				market_id, base_info);
		this.userId = userId;
		this.storeId = storeId;
		this.channel = channel;
		this.showType = showType;
		this.tabType = tabType;
		this.storeTypeFlag = storeTypeFlag;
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
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure spends one retry: with a count of 1, the first error resends after _delay
		// ms through TASK_RETY_MSG on the handler, and the second calls Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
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
		} else if (serviceLinstener != null) {
			serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		QueryCouponStoreModle item = null;
		try {
			// A failed cast, JSON parse or model build all land in the catch and are handled as a
			// failed request.
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item  = new QueryCouponStoreModle(jsn);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Puts the parse error text where Failure can read it, unless a retry resends first.
			result.Message = ex.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item );
	}

	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}

	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// All nine fields are always sent; a null in any of them, including the clm_id, market_id
		// or base_info given to the constructor, makes URLEncoder throw NullPointerException while
		// the body is built, before any request goes out.
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);
		paramsMap.put("userId", userId);
		paramsMap.put("storeId", storeId);
		paramsMap.put("channel", channel);
		paramsMap.put("showType", showType);
		paramsMap.put("tabType", tabType);
		paramsMap.put("storeTypeFlag", storeTypeFlag);
		return paramsMap;
	}

	protected String getEncodeParams(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(),
						paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(),
						paramsEncoding));
				encodedParams.append('&');
			}
			// Cuts the final '&', so storeId 5 and channel app appear as storeId=5 and channel=app
			// joined by '&' among the other pairs, in HashMap order.
			return encodedParams.toString().equals("") == true ? "" : encodedParams
					.toString().substring(0, encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding,
					uee);
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * Replaces any earlier listener; set it before getData so the Start callback is not missed.
	 */
	public void setGetQueryCouponStoreServiceLinstener(GetQueryCouponStoreServiceLinstener l) {
		this.serviceLinstener = l;
	}

	public interface GetQueryCouponStoreServiceLinstener {

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, QueryCouponStoreModle item);

		public void Failure(httptaskresult result);
	}
}
