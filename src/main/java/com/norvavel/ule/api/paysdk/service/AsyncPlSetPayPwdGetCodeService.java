/*
 * Builds the request for /api/payment/plAccountSendMobileCode.do from an RPlSetPayPwdModel,
 * encrypted with the constructor's aesKey and iv. The String response is read by Gson into a
 * ResultViewModel and passed to the listener's Success. A cast or parse exception is recorded on
 * the result and handed to Error. Error posts TASK_RETY_MSG to the task handler after the
 * inherited _delay while _retryAble is true and _count is above zero, and otherwise reports
 * Failure if a listener is set.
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
import com.norvavel.ule.common.paysdk.rdomain.RPlSetPayPwdModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlSetPayPwdGetCodeService extends BaseAsyncService {
	private static final String TAG = "AsyncPlSetPayPwdService";
	private String aesKey;
	private byte[] iv;
	/**
	 * Not copied, so changes the caller makes before initPostParams runs are included in the
	 * encrypted body.
	 */
	private RPlSetPayPwdModel rPlSetPayPwdModel;

	public AsyncPlSetPayPwdGetCodeService(String Server, UleApiInfo apiInfo,String aesKey, byte[] iv, RPlSetPayPwdModel rPlSetPayPwdModel) {
		super("/api/payment/plAccountSendMobileCode.do", Server, apiInfo);
		this.aesKey = aesKey;
		this.iv = iv;
		this.rPlSetPayPwdModel = rPlSetPayPwdModel;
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
		// For example, with retries on and _count at 2, two retries are scheduled (2 to 1, then 1
		// to 0), and the third Error reports Failure.
		if (_retryAble && _count > 0) {
			_count--;
			Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					// The Timer runs only this one task; cancelling it lets its thread finish.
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
		ResultViewModel item = null;
		try {
			// A non-String Response throws ClassCastException here, which is handled by the catch
			// the same way as a Gson parse error.
			String content = (String) result.Response;

			Gson gson = new Gson();
			item = gson.fromJson(content, ResultViewModel.class);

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

		Gson gson = new Gson();
		String json = gson.toJson(rPlSetPayPwdModel);
		UleLog.info(TAG, "p");
		// The request model's JSON is encrypted with aesKey and iv and posted as the single field "p".
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		paramsMap.put("p", p);

		return paramsMap;
	}

	@Override
	protected String initQueryParams() {

		// Returns no query text, so everything this service sends is in "p".
		return "";
	}

	protected PlSetPayPwdServiceLinstener serviceLinstener;

	public void setOnPlSetPayPwdServiceLinstener(PlSetPayPwdServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface PlSetPayPwdServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, ResultViewModel item);

		public void Failure(httptaskresult result);
	}

}
