/*
 * Sends an RStorePayPwd payload to /api/payment/storePayPwdEnc.do with HTTPS flagged, encrypted
 * into one form field, and parses the reply into a ResultViewModle. The base class calls Start,
 * Complete and Error, and each outcome goes to the listener set through
 * setStorePayPwdEncServiceLinstener. initPostParams builds the body by passing initPostParamsMap
 * to getEncodeParams. Complete sends any parse failure into Error, so it uses the same retry count
 * as a request error.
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
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RStorePayPwd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingStorePayPwdEncService extends BaseAsyncService {
	private final static String TAG = "AsyncShoppingStorePayPwdEncService";
	private String aesKey;
	private byte[] iv;
	private String user_token;
	private RStorePayPwd rStorePayPwd;

	protected StorePayPwdEncServiceLinstener serviceLinstener;

	public AsyncShoppingStorePayPwdEncService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String aesKey, byte[] iv,String user_token,RStorePayPwd rStorePayPwd) {
		super("/api/payment/storePayPwdEnc.do", Server, app, user, device, clm_id,
				market_id, base_info);
		this.aesKey = aesKey;
		this.iv = iv;
		this.user_token = user_token;
		this.rStorePayPwd = rStorePayPwd;
		// This is assigned after super returns, so it replaces whatever the base constructor left
		// and flags the request for HTTPS.
		isHttps = true;
	}

	@Override
	public void Error(final httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// A retry happens only while retries are enabled and _count is positive, and each error
		// spends one. Otherwise the listener, if one is set, gets Failure with this result.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling from inside the task lets this run finish and then stops the
					// timer thread, so each retry timer fires once.
					timer.cancel();
					try {
						// The retry message is posted to the handler from getHttpTaskHandler, so
						// the retry runs on that handler's thread, not on the timer thread. If
						// posting throws, the exception is printed and no Failure is sent.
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
		ResultViewModle item;
		try {
			// A non-string response, invalid JSON or an exception from ResultViewModle all reach
			// the catch. The catch records the message and hands the result to Error.
			String content = (String) (result.Response);
			JSONObject jso = new JSONObject(content);
			item = new ResultViewModle(jso);
		} catch (Exception ex) {
			UleLog.excaption(ex);
			result.Message = ex.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {
		// UTF-8 is passed by name, so getEncodeParams reaches its UnsupportedEncodingException
		// branch only for a charset name the platform lacks.
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}

	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// rStorePayPwd is serialised with Gson, then passed with aesKey and iv to
		// AES256CbcEncry.encode. Only "p" carries that output; the other entries are sent as
		// ordinary form values.
		Gson gson = new Gson();
		String json = gson.toJson(rStorePayPwd);
		String p = AES256CbcEncry.encode(this.aesKey, this.iv, json);
		paramsMap.put("p", p);
		paramsMap.put("user_token",user_token);
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);
		return paramsMap;
	}

	/**
	 * Joins URL-encoded key=value pairs with '&', and a null key or value is encoded as an empty
	 * string. Field order follows the map's iteration, which is unspecified for a HashMap. For
	 * example, {p="a b", user_token=null} gives p=a+b&user_token= or the same pairs in reverse
	 * order.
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
			// Every pair ends in '&', so the last character is cut off. An empty map returns ""
			// instead of reaching substring with an end of -1.
			return encodedParams.toString().equals("") ? "" : encodedParams
					.toString().substring(0,
							encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			// The checked encoding exception is wrapped, so callers of initPostParams see an
			// unchecked RuntimeException that keeps the charset name and cause.
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setStorePayPwdEncServiceLinstener(
			StorePayPwdEncServiceLinstener listener) {
		this.serviceLinstener = listener;
	}

	public interface StorePayPwdEncServiceLinstener {
		public void Failure(httptaskresult result);

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, ResultViewModle item);
	}

}
