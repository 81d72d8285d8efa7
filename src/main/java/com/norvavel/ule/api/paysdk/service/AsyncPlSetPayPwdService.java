/*
 * Sends a request that sets the payment password to /api/payment/plSetAccountPassword.do and
 * reports the outcome to one registered listener. BaseAsyncService.getData builds the request
 * through initPostParams, and task events come back into Start, Progress, Error and Complete on
 * the handler's thread. Complete parses the body into a ResultViewModel for Success. A parse
 * failure is passed into Error, which either schedules a retry or calls Failure.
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

public class AsyncPlSetPayPwdService extends BaseAsyncService {
	/**
	 * The key and IV are read only by initPostParams, so each attempt uses them again, retries
	 * included.
	 */
	private String aesKey;
	private byte[] iv;
	private static final String TAG = "AsyncPlSetPayPwdService";
	private RPlSetPayPwdModel rPlSetPayPwdModel;

	public AsyncPlSetPayPwdService(String Server, UleApiInfo apiInfo,String aesKey,byte[] iv,RPlSetPayPwdModel rPlSetPayPwdModel) {
		super("/api/payment/plSetAccountPassword.do", Server,apiInfo);
		this.aesKey=aesKey;
		this.iv=iv;
		this.rPlSetPayPwdModel=rPlSetPayPwdModel;
	}
	
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG,"Start");
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG,"Progress");
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG,"Error");
		// getData does not restore the retry budget from setRetryAble. For example,
		// setRetryAble(true, 2, 500) allows two delayed retries, and the third error goes to
		// Failure.
		if (_retryAble && _count > 0) {
			_count--;
			Timer timer = new Timer(); 
			timer.schedule(new TimerTask() { 
			  public void run() { 
			    // Cancelling first ends the Timer's background thread after this one-shot run. The
			    // code after it in run still executes.
			    timer.cancel();
			    try {
					Handler h = AsyncPlSetPayPwdService.this.getHttpTaskHandler();
					Message msg = h.obtainMessage(TASK_RETY_MSG);
					h.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			  } 
			}, (long)_delay);
		} else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG,"Complete");
		ResultViewModel item;
		try {
			// A Response that is not a String throws ClassCastException here and follows the same
			// Error path as malformed JSON.
			String content = (String) result.Response;
			Gson gson = new Gson();
			item=  gson.fromJson(content, ResultViewModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			// Because parse errors go through Error, a bad body is retried like a failed request
			// while the budget lasts.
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
		String p=AES256CbcEncry.encode(aesKey, iv,json );
		paramsMap.put("p", p);
		return paramsMap;
	}
	
	@Override
	protected String initQueryParams(){
		return "";
	}

	protected PlSetPayPwdServiceLinstener serviceLinstener;

	public interface PlSetPayPwdServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, ResultViewModel item);

		public void Failure(httptaskresult result);
	}

	public void setOnPlSetPayPwdServiceLinstener(
			PlSetPayPwdServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}
}
