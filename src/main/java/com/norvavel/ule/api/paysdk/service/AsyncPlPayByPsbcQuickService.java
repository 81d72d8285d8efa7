/*
 * Calls /api/payment/plPayByPsbcQuick.do. initPostParams turns the RPlPayByPsbcQuickModel into
 * JSON, encrypts it with the given key and iv, and posts it as the single field "p". Complete
 * reads the String response into a ResultViewModel with Gson and passes it to the listener's
 * Success. A cast or parse failure is sent into Error instead. Error uses the inherited
 * _retryAble, _count and _delay to post TASK_RETY_MSG to the task handler after a delay, and calls
 * Failure only when retries are off or used up. Setting a listener is optional, because each
 * forwarding callback checks it for null.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.ResultViewModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlPayByPsbcQuickModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlPayByPsbcQuickService extends BaseAsyncService{
	private static final String TAG = "AsyncPlPayByPsbcQuickService";
	private String aesKey;
	private byte[] iv;
	/**
	 * The model is held by reference and serialized only when initPostParams runs, so whatever
	 * state it has at that moment is what gets sent.
	 */
	private RPlPayByPsbcQuickModel rPlPayByPsbcQuickModel;
	public AsyncPlPayByPsbcQuickService(String Server, UleApiInfo apiInfo,String aesKey,byte[] iv,RPlPayByPsbcQuickModel rPlPayByPsbcQuickModel) {
		super("/api/payment/plPayByPsbcQuick.do", Server, apiInfo);
		this.aesKey=aesKey;
		this.iv=iv;
		this.rPlPayByPsbcQuickModel=rPlPayByPsbcQuickModel;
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
		// Each scheduled retry uses up one unit of _count. For example, with retries on and _count
		// at 2, the first two Error calls schedule retries (2 to 1, then 1 to 0) and the third
		// reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					// Cancelling from inside the task lets this one-shot Timer's background thread
					// end after the task; each retry creates its own Timer.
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
		ResultViewModel item=null;
		try {
			String content = (String) result.Response;
			
			Gson gson = new Gson();
			item=gson.fromJson(content, ResultViewModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			// A ClassCastException from a non-String Response, or a Gson parse error, lands here.
			// The message is stored on result so that a later Failure callback can see it.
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
			String json = gson.toJson(rPlPayByPsbcQuickModel);
			// Only the field name is logged, never the JSON or its ciphertext.
			UleLog.info(TAG, "p");
			String p = AES256CbcEncry.encode(aesKey, iv, json);
			paramsMap.put("p", p);

			return paramsMap;
	}

	@Override
	protected String initQueryParams() {

		return "";
	}

	protected PlPayByPsbcQuickServiceLinstener serviceLinstener;

	public void setOnPlPayByPsbcQuickServiceLinstener(
			PlPayByPsbcQuickServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface PlPayByPsbcQuickServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result,ResultViewModel item);

		public void Failure(httptaskresult result);
	}

}
