/*
 * Asks /api/cart/getCartItemsNum.do for the number of items in a user's cart, posting userID,
 * sessionId and a fixed cartType, and parses the JSON reply into GetCartItemsNumModel. The
 * base-service callbacks are overridden to pass Start, Success and Failure to the listener set
 * through setGetCartItemsNumServiceLinstener. Errors, including replies that fail to parse, either
 * trigger a delayed retry via the HTTP task handler or, once retries are used up or disabled, a
 * Failure callback.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.GetCartItemsNumModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetCartItemsNumService extends BaseAsyncService {
	private static final String TAG = "AsyncGetCartItemsNumService";

	protected GetCartItemsNumServiceLinstener serviceLinstener;
	// 用户id
	private String userID = "";
	// 用户登录信息
	private String sessionId = "";

	public AsyncGetCartItemsNumService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String userID, String sessionId) {
		super("/api/cart/getCartItemsNum.do", Server, app, user, device,
				clm_id, market_id, base_info);

		// Both values are posted unchanged; a null becomes an empty parameter value when encoded.
		this.userID = userID;
		this.sessionId = sessionId;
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

		// The counter is decremented before the retry is scheduled, so a failure with _count at 0
		// goes straight to Failure even if retrying is enabled.
		if (_retryAble && _count > 0) {
			_count--;
			// 延时后重新开始请求
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					try {

						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The timer exists only for this one delayed task; cancelling in finally
						// releases its thread even when posting the message fails.
						t.cancel();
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
		// 将请求结果解析为Json对象，再封装为实际的数据对象。
		GetCartItemsNumModel item;

		try {
			// Casting, JSON parsing and model construction share one try, so any of them failing
			// sends the result to Error and may trigger a retry of the whole request.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);

			item = new GetCartItemsNumModel(js);
		} catch (Exception e) {
			e.printStackTrace();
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
		paramsMap.put("userID", userID);
		paramsMap.put("sessionId", sessionId);
		// cartType is fixed at "0" for every request.
		paramsMap.put("cartType", "0");

		return paramsMap;

	}// 初始化提交参数

	protected String getEncodeParams(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			// Keys and values are URL-encoded separately, so the separators '=' and '&' stay
			// literal while a value like a&b is sent as a%26b.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams
						.append(URLEncoder
								.encode(entry.getKey() == null ? "" : entry
										.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams
						.append(URLEncoder.encode(entry.getValue() == null ? ""
								: entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}

			// The trailing '&' is trimmed; an empty map short-circuits to an empty string so
			// substring never gets a negative end.
			return encodedParams.toString().equals("") ? "" : encodedParams
					.toString().substring(0,
							encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}// getEncodeParams

	@Override
	protected String initQueryParams() {
		// Nothing goes in the query string.
		return "";
	}// initQueryParams

	public interface GetCartItemsNumServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, GetCartItemsNumModel item);

		void Failure(httptaskresult result);
	}// GetCartItemsNumServiceLinstener

	public void setGetCartItemsNumServiceLinstener(
			GetCartItemsNumServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

}// AsyncGetCartItemsNumService
