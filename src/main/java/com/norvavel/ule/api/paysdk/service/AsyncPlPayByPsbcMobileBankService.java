/*
 * Sends an encrypted order request to the plPayByPsbcMobileBank payment path and reports the
 * outcome to a single listener. The body is one "p" field holding the Gson JSON of the request
 * model, encrypted with aesKey and iv. On Complete the response text is parsed into
 * PlPayByPsbcMobileBankModel and handed to Success, while a cast or parse exception is redirected
 * into Error. Error retries after _delay by messaging the HTTP task handler while _retryAble holds
 * and _count is positive, and calls Failure otherwise.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlPayByPsbcMobileBankModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlPayByPsbcMobileBankModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 邮储手机银行方式下单接口
 * 
 */
public class AsyncPlPayByPsbcMobileBankService extends BaseAsyncService{
	private static final String TAG = "AsyncPlPayByPsbcMobileBankService";
	private String aesKey;
	private byte[] iv;
	private RPlPayByPsbcMobileBankModel rPlPayByPsbcMobileBankModel = null;

	/**
	 * The path is fixed. aesKey, iv and the request model are only used when initPostParams builds the
	 * body.
	 */
	public AsyncPlPayByPsbcMobileBankService(String Server,
			UleApiInfo apiInfo, String aesKey, byte[] iv,
			RPlPayByPsbcMobileBankModel rPlPayByPsbcMobileBankModel) {
		super("/api/payment/plPayByPsbcMobileBank.do", Server, apiInfo);
		this.aesKey = aesKey;
		this.iv = iv;
		this.rPlPayByPsbcMobileBankModel = rPlPayByPsbcMobileBankModel;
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

		// Example: with _retryAble true and _count 1, the first error retries after _delay and
		// lowers _count to 0, so the next error calls Failure.
		if (_retryAble && _count > 0) {
			_count--;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// The timer is cancelled first so its thread ends even if sending the
						// message throws.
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

		PlPayByPsbcMobileBankModel item = null;

		try {

			String content = (String) result.Response;

			Gson gson = new Gson();

			// Gson yields null for an empty or null response instead of throwing, which then
			// reaches Success as a null item.
			item = gson.fromJson(content, PlPayByPsbcMobileBankModel.class);

		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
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
		String json=gson.toJson(rPlPayByPsbcMobileBankModel);
		UleLog.debug(TAG, "initPostParams");
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		paramsMap.put("p", p);
		return paramsMap;
	}
	
	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * Without a listener, Start, Success and Failure are silently skipped. One listener is held at
	 * a time, and the setter replaces it.
	 */
	protected PlPayByPsbcMobileBankServiceLinstener serviceLinstener;

	public void setOnPlPayByPsbcMobileBankServiceLinstener(
			PlPayByPsbcMobileBankServiceLinstener linstener) {
		this.serviceLinstener = linstener;
	}

	public interface PlPayByPsbcMobileBankServiceLinstener {
		// 开始
		void Start(httptaskresult result);

		// 完成
		void Success(httptaskresult result, PlPayByPsbcMobileBankModel item);

		// 失败
		void Failure(httptaskresult result);
	}

}
