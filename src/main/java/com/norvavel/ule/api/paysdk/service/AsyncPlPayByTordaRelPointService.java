/*
 * Sends an encrypted order request to the plPayByTordaRelPoint payment path and passes the result
 * to one registered listener. initPostParams builds the body from the stored request model, and
 * initQueryParams adds nothing to the URL. Complete parses the response string into
 * PlPayByTordaRelPointModel and reports Success. A parse exception instead goes to Error, with the
 * exception message placed in result.Message. Error either schedules a one-shot Timer that posts
 * TASK_RETY_MSG to the HTTP task handler after _delay, or calls Failure once retries are off or
 * spent.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlPayByTordaRelPointModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlPayByTordaRelPointModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 中邮积分方式下单接口
 * 
 */
public class AsyncPlPayByTordaRelPointService extends BaseAsyncService{
	private static final String TAG = "AsyncPlPayByTordaRelPointService";
	private String aesKey;
	private byte[] iv;
	private RPlPayByTordaRelPointModel rPlPayByTordaRelPointModel = null;

	public AsyncPlPayByTordaRelPointService(String Server,
			UleApiInfo apiInfo, String aesKey, byte[] iv,
			RPlPayByTordaRelPointModel rPlPayByTordaRelPointModel) {
		super("/api/payment/plPayByTordaRelPoint.do", Server, apiInfo);
		this.aesKey = aesKey;
		this.iv = iv;
		this.rPlPayByTordaRelPointModel = rPlPayByTordaRelPointModel;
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

		if (_retryAble && _count > 0) {
			// _count is lowered as each retry is scheduled, so a starting value of 3 allows three
			// retries and the fourth error reaches Failure.
			_count--;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// The task cancels its own Timer so the timer's thread stops after this
						// single run.
						timer.cancel();
						try
						{
							// ask the HTTP task handler to retry the request
							Handler h = getHttpTaskHandler();
							Message msg = h.obtainMessage(TASK_RETY_MSG);
							h.sendMessage(msg);
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						}
					}
				},
				_delay);
		}
		else
		{
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		PlPayByTordaRelPointModel item = null;

		try {

			String content = (String) result.Response;

			Gson gson = new Gson();

			item = gson.fromJson(content, PlPayByTordaRelPointModel.class);

		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			// Because a parse failure goes through Error, a malformed response is retried like a
			// failed request while retries remain.
			this.Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected Map<String, String> initPostParams() {
		Map<String, String> paramsMap = new HashMap<String, String>();

		Gson gson = new Gson();
		String json=gson.toJson(rPlPayByTordaRelPointModel);
		// Only the length of the plain JSON is logged, so the request content itself is not
		// written to the log.
		UleLog.info(TAG, "p length " + json.length());
		// The JSON is encrypted with aesKey and iv and sent as the only form field, "p".
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		paramsMap.put("p", p);
		return paramsMap;
	}
	@Override
	protected String initQueryParams() {
		return "";
	}

	protected PlPayByTordaRelPointServiceLinstener serviceLinstener;

	public void setOnPlPayByTordaRelPointServiceLinstener(
			PlPayByTordaRelPointServiceLinstener linstener) {
		this.serviceLinstener = linstener;
	}

	public interface PlPayByTordaRelPointServiceLinstener {
		// 开始
		void Start(httptaskresult result);

		// 完成
		void Success(httptaskresult result, PlPayByTordaRelPointModel item);

		// 失败
		void Failure(httptaskresult result);
	}

}
