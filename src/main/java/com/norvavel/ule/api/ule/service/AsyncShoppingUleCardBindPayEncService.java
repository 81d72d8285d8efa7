/*
 * Submits an RUleCardBindPay payload to /api/payment/plUleCardPayEnc.do with HTTPS flagged,
 * encrypted into one form field, and parses the reply into a BindUleCardResult. The base class
 * calls Start, Complete and Error, and each outcome is passed to the listener set through
 * setonBindUleCardEncResultServiceLinstener. The request body comes from initPostParamsMap,
 * encoded by getEncodeParams. Parse failures in Complete go through Error, so they draw on the
 * same _count retry budget as request errors.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.AES256CbcEncry;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.BindUleCardResult;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RUleCardBindPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingUleCardBindPayEncService extends BaseAsyncService {
	private final static String TAG = "AsyncShoppingUleCardBindPayEncService";
	
	private String aesKey;
	private byte[] iv;
	private String user_token;
	private RUleCardBindPay rUleCardBindPay;

	protected onBindUleCardEncResultServiceLinstener serviceLinstener;

	public AsyncShoppingUleCardBindPayEncService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String aesKey, byte[] iv,String user_token,RUleCardBindPay rUleCardBindPay) {
		super("/api/payment/plUleCardPayEnc.do", Server, app, user, device, clm_id,
				market_id, base_info);
		this.aesKey = aesKey;
		this.iv = iv;
		this.user_token = user_token;
		this.rUleCardBindPay = rUleCardBindPay;
		// Setting this after super replaces any value the base constructor left and flags the call
		// for HTTPS.
		isHttps = true;
	}

	@Override
	public void Error(final httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// A retry is scheduled only while retries are enabled and _count is above zero, and each
		// one uses a unit. Otherwise Failure goes to the listener, if set, with this result.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Calling cancel from inside the task lets this run complete and then ends the
					// timer thread, so the timer is used once.
					timer.cancel();
					try {
						// The retry is posted as TASK_RETY_MSG to the handler from
						// getHttpTaskHandler, so it is handled on that handler's thread. If
						// posting throws, the exception is printed and the listener hears nothing.
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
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
		BindUleCardResult item;
		try {
			// Any exception from the cast, the JSON parse or BindUleCardResult is printed, and the
			// result is passed to Error, which may retry or report Failure.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new BindUleCardResult(js);
		} catch (Exception ex) {
			ex.printStackTrace();
			Error(result);
			return;
		}

		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {
		// UTF-8 is named explicitly, so getEncodeParams reaches its UnsupportedEncodingException
		// branch only for a charset the platform lacks.
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	
	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		Gson gson = new Gson();
		// rUleCardBindPay is serialised with Gson and passed with aesKey and iv to
		// AES256CbcEncry.encode. Only "p" holds the result; user_token, clmID, marketID and
		// baseInfo go as ordinary form values.
		String json = gson.toJson(rUleCardBindPay);
		String p = AES256CbcEncry.encode(this.aesKey, this.iv, json);
		paramsMap.put("p", p);
		paramsMap.put("user_token",user_token);
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);
		return paramsMap;
	}

	/**
	 * Produces key=value pairs, each URL-encoded, with null keys or values written as empty
	 * strings, joined by '&' in the map's unspecified HashMap order. For example, {marketID="m 1"}
	 * becomes marketID=m+1.
	 */
	protected String getEncodeParams(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(
						entry.getKey() == null ? "" : entry.getKey(),
						paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(
						entry.getValue() == null ? "" : entry.getValue(),
						paramsEncoding));
				encodedParams.append('&');
			}
			// Each pair was followed by '&', so the trailing one is dropped. An empty map returns
			// "" instead of calling substring with an end of -1.
			return encodedParams.toString().equals("") ? "" : encodedParams
					.toString().substring(0,
							encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			// The checked exception is wrapped in a RuntimeException that names the charset and
			// keeps the cause.
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * Only one listener is held at a time; a later call replaces it, and passing null stops all
	 * callbacks.
	 */
	public void setonBindUleCardEncResultServiceLinstener(
			onBindUleCardEncResultServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface onBindUleCardEncResultServiceLinstener {
		public void Failure(httptaskresult result);

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, BindUleCardResult item);
	}

}
