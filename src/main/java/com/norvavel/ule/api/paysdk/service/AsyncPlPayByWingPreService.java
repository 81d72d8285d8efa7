/*
 * Calls /api/payment/plPayByWingPreService's endpoint /api/payment/plPayByWingPre.do with the
 * RPlPayByWingPreModel, sent as one encrypted post field, "p". The String response is read by Gson
 * into a PlPayByWingPreModel, which goes to the listener's Success. If the cast or the parse
 * throws, Complete routes the result into Error, so a bad body takes the same retry-or-fail path
 * as a failed request. Retries count down the inherited _count and, after _delay, post
 * TASK_RETY_MSG to the handler from getHttpTaskHandler. Start is forwarded to the listener;
 * Progress is only logged.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlPayByWingPreModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlPayByWingPreModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlPayByWingPreService extends BaseAsyncService{
	private static final String TAG = "AsyncPlPayByWingPreService";
	private String aesKey;
	private byte[] iv;
	/**
	 * Stored without copying. Later changes made by the caller are included if they happen before
	 * initPostParams serializes it.
	 */
	private RPlPayByWingPreModel rPlPayByWingPreModel;
	public AsyncPlPayByWingPreService(String Server, UleApiInfo apiInfo,String aesKey,byte[] iv,RPlPayByWingPreModel rPlPayByWingPreModel) {
		super("/api/payment/plPayByWingPre.do", Server, apiInfo);
		this.aesKey=aesKey;
		this.iv=iv;
		this.rPlPayByWingPreModel=rPlPayByWingPreModel;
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
		// Both conditions must hold: with _retryAble false, no retry is scheduled whatever _count
		// is. With _count at 1, one retry is made, and the next Error goes to Failure.
		if (_retryAble && _count > 0) {
			_count--;
			Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					// Stopping the Timer here ends its thread once this single task finishes, so
					// retry threads do not pile up.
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
		PlPayByWingPreModel item=null;
		try {
			String content = (String) result.Response;
			Gson gson = new Gson();
			item=gson.fromJson(content, PlPayByWingPreModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Keeps the parse error's message on result before Error decides between a retry and
			// Failure.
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
			// The request model is serialized to JSON and encrypted with aesKey and iv before it is
			// posted as "p".
			String json = gson.toJson(rPlPayByWingPreModel);
			UleLog.info(TAG, "p");
			String p = AES256CbcEncry.encode(aesKey, iv, json);
			paramsMap.put("p", p);

			return paramsMap;
	}

	@Override
	protected String initQueryParams() {

		// This class contributes no query parameters; all of its request data travels in the
		// encrypted post map.
		return "";
	}

	protected PlPayByWingPreServiceLinstener serviceLinstener;

	public void setOnPlPayByWingPreServiceLinstener(PlPayByWingPreServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface PlPayByWingPreServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result,PlPayByWingPreModel item);

		public void Failure(httptaskresult result);
	}

}
