/*
 * Sends a request to /api/user/hello.do with four plain form fields and delivers the parsed
 * SDKHelloModel to a listener. Unlike the payment services here, it does not encode the request.
 * The base class calls initPostParams during getData and then forwards task events to these
 * overrides on its handler. A failed request, or a body Gson cannot parse, goes to Error, which
 * retries after _delay while _count is above zero and otherwise calls Failure.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.SDKHelloModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncSDKHelloService extends BaseAsyncService {
	/**
	 * The "" defaults are replaced by whatever the constructor receives, null included.
	 */
	private String p1 = "";
	private String p3 = "";
	private String user_token = "";
	private static final String TAG = "AsyncSDKHelloService";

	public AsyncSDKHelloService(String Server, UleApiInfo apiInfo,
			String p1, String p3,  String user_token) {
		super("/api/user/hello.do", Server, apiInfo);

		this.p1 = p1;
		this.p3 = p3;
		this.user_token = user_token;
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
		// The retry budget is shared by all errors of this object. For example, with count 3 the
		// fourth error is the first to reach Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						// The retry is posted to the service's handler, so getData runs again on
						// the handler's thread, not on the Timer's thread.
						Handler h = AsyncSDKHelloService.this
								.getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						timer.cancel();
					}
				}
			}, (long) _delay);
		} else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		SDKHelloModel item;
		try {
			String content = (String) result.Response;
			Gson gson = new Gson();
			// A Response that is not a String, or invalid JSON, throws here and is turned into an
			// Error with the exception message.
			item = gson.fromJson(content, SDKHelloModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected Map<String, String> initPostParams() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// These values go out exactly as passed, with no encoding, unlike the payment services
		// that send one encoded field p.
		paramsMap.put("p1", p1);
		//固定值5
		paramsMap.put("p2", "5");
		paramsMap.put("p3", p3);
		paramsMap.put("user_token", user_token);
		return paramsMap;
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * Start, Failure and Success are delivered only if a listener is set. The last setter call
	 * wins.
	 */
	protected SDKHelloServiceLinstener serviceLinstener;

	public interface SDKHelloServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, SDKHelloModel item);

		public void Failure(httptaskresult result);
	}

	public void setOnSDKHelloServiceLinstener(
			SDKHelloServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}
}
