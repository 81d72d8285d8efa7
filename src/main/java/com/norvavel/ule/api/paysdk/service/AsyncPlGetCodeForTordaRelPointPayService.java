/*
 * Posts an encrypted request for a Torda rel-point pay code and delivers the reply, parsed as a
 * general ResultViewModel, to one listener. The base class calls initPostParams to build the body
 * and then reports through Start, Complete and Error. Complete sends parse failures to Error.
 * Error retries by messaging the base class handler while _count lasts, and otherwise calls
 * Failure.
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
import com.norvavel.ule.common.paysdk.rdomain.RPlGetCodeForTordaRelPointPayModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlGetCodeForTordaRelPointPayService extends BaseAsyncService {

	private static final String TAG = "AsyncPlGetCodeForTordaRelPointPayService";
	private String aesKey;
	private byte[] iv;
	private RPlGetCodeForTordaRelPointPayModel rPlGetCodeForTordaRelPointPayModel = null;

	/**
	 * While null, every callback is silently skipped.
	 */
	protected PlGetCodeForTordaRelPointPayServiceLinstener serviceLinstener;

	public AsyncPlGetCodeForTordaRelPointPayService(String Server, UleApiInfo apiInfo, String aesKey, byte[] iv,
			RPlGetCodeForTordaRelPointPayModel rPlGetCodeForTordaRelPointPayModel) {
		// The path picks the endpoint; the other arguments go to the base class unchanged.
		super("/api/payment/plGetCodeForTordaRelPointPay.do", Server, apiInfo);

		// aesKey and iv are kept by reference and used only when post params are built.
		this.aesKey = aesKey;
		this.iv = iv;
		this.rPlGetCodeForTordaRelPointPayModel = rPlGetCodeForTordaRelPointPayModel;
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

		// Each retry spends one unit of _count from the base class; at zero, or with retries off,
		// the listener gets Failure instead.
		if (_retryAble && _count > 0) {
			_count--;
			// A new Timer per retry runs the task once after _delay milliseconds on a separate
			// thread.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling first still lets this run finish, and it ends the Timer thread
					// even if the handler call below throws.
					timer.cancel();
					try {
						// retry: ask the http task handler to run the request again
						Handler handler = getHttpTaskHandler();
						Message message = handler.obtainMessage(TASK_RETY_MSG);
						// The resend happens on the handler's thread, not on the timer thread.
						handler.sendMessage(message);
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

		ResultViewModel item;
		try {
			// A non-String Response fails the cast and is treated like malformed JSON.
			String content = (String) result.Response;

			Gson gson = new Gson();
			// Gson yields null for a null or empty body, so Success may get a null model.
			item = gson.fromJson(content, ResultViewModel.class);

		} catch (Exception ex) {
			ex.printStackTrace();

			// The parse reason is kept on the result, so a final Failure still reports it.
			result.Message = ex.getMessage();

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
		// The full request model is encrypted with the stored key and iv and sent as the lone form
		// field p; the log records only that name.
		String json = gson.toJson(rPlGetCodeForTordaRelPointPayModel);
		UleLog.info(TAG, "p");
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		paramsMap.put("p", p);

		return paramsMap;
	}

	@Override
	protected String initQueryParams() {
		// All request data stays in the encrypted body; the query string is empty.
		return "";
	}

	public void setOnPlGetCodeForTordaRelPointPayServiceLinstener(PlGetCodeForTordaRelPointPayServiceLinstener listener) {

		serviceLinstener = listener;
	}

	public interface PlGetCodeForTordaRelPointPayServiceLinstener {

		void Start(httptaskresult result);

		void Success(httptaskresult result, ResultViewModel model);

		void Failure(httptaskresult result);
	}
}
