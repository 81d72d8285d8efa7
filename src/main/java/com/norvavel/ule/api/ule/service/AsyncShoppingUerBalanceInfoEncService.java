/*
 * Requests account balance data from /api/payment/getAccountEnc.do with HTTPS flagged. The
 * RUerBalanceInfo payload is encrypted into one form field, and the reply is parsed into a
 * UserBalanceInfo. The base class drives Start, Complete and Error, and outcomes reach the
 * listener set through setOnUserBalanceInfoEncServiceLinstener. The body comes from
 * initPostParamsMap fed to getEncodeParams. Complete sends parse failures into Error, which shares
 * the _count retry budget with request errors.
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
import com.norvavel.ule.common.base.domain.UserBalanceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RUerBalanceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingUerBalanceInfoEncService extends BaseAsyncService {
	private final static String TAG = "AsyncShoppingUerBalanceInfoEncService";
	private String aesKey;
	private byte[] iv;
	private String user_token;
	private RUerBalanceInfo rUerBalanceInfo;

	protected UserBalanceInfoEncServiceLinstener serviceLinstener;

	public AsyncShoppingUerBalanceInfoEncService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String aesKey, byte[] iv,String user_token,RUerBalanceInfo rUerBalanceInfo) {
		super("/api/payment/getAccountEnc.do", Server, app, user, device, clm_id,
				market_id, base_info);
		this.aesKey = aesKey;
		this.iv = iv;
		this.user_token = user_token;
		this.rUerBalanceInfo = rUerBalanceInfo;
		// This is set after super, so this value is the one in place when the base class later
		// reads isHttps.
		isHttps = true;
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
	public void Error(final httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each retry spends one unit of _count. Once retries are disabled or _count reaches zero,
		// the listener, if set, receives Failure with this result.
		if (_retryAble && _count > 0) {
			_count--;
			// The true flag makes the timer thread a daemon, so it does not keep the process alive
			// while it waits out _delay.
			final Timer timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// The message is posted to the handler returned by getHttpTaskHandler,
						// which moves the retry off the timer thread. A failed post is only
						// printed.
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						// Cancelling in finally stops the timer thread after this single run,
						// whether or not the post succeeded.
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
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		UserBalanceInfo item;
		try {
			// The cast, the JSON parse and the UserBalanceInfo constructor all sit in one try, so
			// any exception among them leads to Error.
			String content =(String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new UserBalanceInfo(jsn);
		} catch (Exception ex) {
			ex.printStackTrace();
			// The exception text becomes the result's Message, so the listener's Failure call, if
			// retries are exhausted, carries the parse error.
			result.Message = ex.getMessage();
			Error(result);
			return;
		}

		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	
	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		Gson gson = new Gson();
		// rUerBalanceInfo becomes JSON via Gson and is passed with aesKey and iv to
		// AES256CbcEncry.encode. Only "p" holds that output; the remaining keys are plain form
		// fields.
		String json = gson.toJson(rUerBalanceInfo);
		String p = AES256CbcEncry.encode(this.aesKey, this.iv, json);
		paramsMap.put("p", p);
		paramsMap.put("user_token",user_token);
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);
		return paramsMap;
	}
	
	/**
	 * Each non-null key and value is URL-encoded in the given charset, and null becomes empty.
	 * Pairs are joined by '&' in map iteration order, which is unspecified for the HashMap built
	 * above. For example, {clmID="x&y"} yields clmID=x%26y.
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
			// Every pair ended with '&', so the last character is removed. An empty map gives "",
			// which avoids calling substring with an end of -1.
			return encodedParams.toString().equals("") ? "" : encodedParams
					.toString().substring(0,
							encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}

	/**
	 * No query parameters come from this class; every field is sent in the POST body from
	 * initPostParams.
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setOnUserBalanceInfoEncServiceLinstener(
			UserBalanceInfoEncServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface UserBalanceInfoEncServiceLinstener {
		public void Failure(httptaskresult result);

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, UserBalanceInfo item);
	}

}
