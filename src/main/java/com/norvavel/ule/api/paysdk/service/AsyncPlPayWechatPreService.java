/*
 * Calls /api/payment/plPayWechatPre.do. The RPlPayWechatPreModel is serialized and encrypted in
 * initPostParams, and the response is read into a PlPayWechatPreModel for the listener's Success.
 * A response that cannot be cast to String or parsed by Gson is handed to Error. Error either
 * schedules a delayed TASK_RETY_MSG to the task handler while the inherited retry count lasts, or
 * reports Failure. The aesKey, iv and model given to the constructor are kept unchanged and used
 * only when the post body is built.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlPayWechatPreModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlPayWechatPreModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlPayWechatPreService extends BaseAsyncService{
	private static final String TAG = "AsyncPlPayWechatPreService";
	private String aesKey;
	private byte[] iv;
	/**
	 * Read only in initPostParams, so it must be filled in before the request body is built.
	 */
	private RPlPayWechatPreModel rPlPayWechatPreModel;
	public AsyncPlPayWechatPreService(String Server, UleApiInfo apiInfo,String aesKey,byte[] iv,RPlPayWechatPreModel rPlPayWechatPreModel) {
		super("/api/payment/plPayWechatPre.do", Server, apiInfo);
		this.aesKey=aesKey;
		this.iv=iv;
		this.rPlPayWechatPreModel=rPlPayWechatPreModel;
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
		// _count goes down by one for each retry. Starting from 3 with retries on, three retries
		// are scheduled, and the fourth Error reports Failure.
		if (_retryAble && _count > 0) {
			_count--;
			Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					// The Timer serves a single task, and cancelling it lets its thread exit after
					// run returns.
					timer.cancel();

					try {
						// ask the task handler to run the request again
						Handler h = getHttpTaskHandler();
						Message msg = null;
						msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			timer.schedule(timerTask, _delay);
		} else if (serviceLinstener != null) {
			serviceLinstener.Failure(result);

		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		PlPayWechatPreModel item=null;
		try {
			// The cast throws ClassCastException if Response is not a String, and that exception
			// is caught below like a parse error.
			String content = (String) result.Response;
			Gson gson = new Gson();
			item=gson.fromJson(content, PlPayWechatPreModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Complete returns right after Error, so Success is never called for a response that
			// failed to parse.
			result.Message=e.getMessage();
			Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result,item);
		}

	}

	@Override
	protected Map<String, String> initPostParams() {
			Map<String, String> paramsMap = new HashMap<String, String>();

			Gson gson = new Gson();
			String json = gson.toJson(rPlPayWechatPreModel);
			UleLog.info(TAG, "p");
			// Encrypts the JSON of the whole model with aesKey and iv; the result is the only post
			// field.
			String p = AES256CbcEncry.encode(aesKey, iv, json);
			paramsMap.put("p", p);

			return paramsMap;
	}

	@Override
	protected String initQueryParams() {

		// An empty string means this service adds nothing to the query; the encrypted "p" carries
		// everything.
		return "";
	}

	protected PlPayWechatPreServiceLinstener serviceLinstener;

	public void setOnPlPayWechatPreServiceLinstener(PlPayWechatPreServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface PlPayWechatPreServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result,PlPayWechatPreModel item);

		public void Failure(httptaskresult result);
	}

}
