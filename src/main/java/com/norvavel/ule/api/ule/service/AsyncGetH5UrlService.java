/*
 * Fetches an H5 page address for one store by posting storeID to the getH5Url endpoint, and hands
 * a parsed H5UrlModel to a single listener. The inherited async task calls Start, Error and
 * Complete. Complete logs and parses the raw response, and any parse failure goes through Error.
 * Error retries after _delay while _count allows and otherwise reports Failure. The post body is
 * the one encoded storeID pair, and the query string is empty.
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
import com.norvavel.ule.common.ule.domain.H5UrlModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetH5UrlService extends BaseAsyncService {

	private static final String TAG = "AsyncGetH5UrlService";

	/**
	 * Sent as the only body parameter. A null value set by the constructor goes out as an empty
	 * value.
	 */
	private String storeID = "";


	public AsyncGetH5UrlService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info,
			String storeID) {
		super("/api/mobile/getH5Url.do", Server, app, user, device, clm_id, market_id, base_info);

		this.storeID = storeID;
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
		// Each error spends one retry. Once _count reaches 0, or retrying is off, the listener's
		// Failure receives the same result object.
		if (_retryAble && _count > 0) {
			_count--;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer fires once. Cancelling it here stops its thread, and the retry
					// message is posted through the HTTP task handler so the base class runs the
					// request again.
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
		H5UrlModel item;
		try {
			 String content = (String) result.Response;
			 // Logs the full response body before parsing, so it appears in debug output even when
			 // parsing then fails.
			 UleLog.debug(TAG,"content is " + content);
			JSONObject js = new JSONObject(content);
			item = new H5UrlModel(js);
		} catch (Exception e) {
			e.printStackTrace();
			// result.Message is not changed on this path, so Failure sees whatever message the
			// result already carried.
			Error (result);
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
		paramsMap.put("storeID", storeID);

		return paramsMap;
	}

	/**
	 * With its single entry the result is storeID=<encoded value>. A null storeID yields
	 * "storeID=" with nothing after it.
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
			// Trims the trailing '&' left by the loop. An empty map returns an empty string.
			return encodedParams.toString().equals("") ? "" : encodedParams.toString().substring(0, encodedParams.toString().length() - 1);

		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}
	@Override
	protected String initQueryParams() {
		return "";
	}

	public interface GetH5UrlServiceLinstener {
		void Start(httptaskresult result);
		void Success(httptaskresult result, H5UrlModel item);
		void Failure(httptaskresult result);
	}

	protected GetH5UrlServiceLinstener serviceLinstener;

	/**
	 * Until this is called, events are dropped, because each callback checks for a null listener.
	 */
	public void setOnGetH5UrlServiceLinstener(GetH5UrlServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}
}
