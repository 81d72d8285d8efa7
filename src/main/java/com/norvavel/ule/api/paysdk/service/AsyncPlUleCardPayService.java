/*
 * Posts a payment request to /api/payment/plPayByUleCard.do and hands the parsed PlUleCardPayModel
 * to a listener. The base class calls initPostParams when it builds each attempt and delivers task
 * events to the four overrides on its handler's thread. Error owns the retry decision. It either
 * reposts a retry message after _delay milliseconds or gives up and calls Failure. Complete turns
 * a body it cannot parse into an error, so that case also goes through the retry logic.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlUleCardPayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlUleCardPayModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlUleCardPayService extends BaseAsyncService {
	private String aesKey;
	private byte[] iv;
	private static final String TAG = "AsyncPlUleCardPayService";
	/**
	 * The request model is kept by reference and serialized again on every attempt, so a retry
	 * sends its state at that moment.
	 */
	private RPlUleCardPayModel rPlUleCardPayModel;

	public AsyncPlUleCardPayService(String Server, UleApiInfo apiInfo,String aesKey,byte[] iv,RPlUleCardPayModel rPlUleCardPayModel) {
		super("/api/payment/plPayByUleCard.do", Server,apiInfo);
		this.aesKey=aesKey;
		this.iv=iv;
		this.rPlUleCardPayModel=rPlUleCardPayModel;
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
		if (_retryAble && _count > 0) {
			// With _count at 1, the count drops to 0 and one more attempt runs _delay milliseconds
			// later. The next error then reaches Failure.
			_count--;
			Timer timer = new Timer(); 
			timer.schedule(new TimerTask() { 
			  public void run() { 
			    timer.cancel();
			    try {
					Handler h = AsyncPlUleCardPayService.this.getHttpTaskHandler();
					// The message goes to the service's own handler, so getData re-runs on that
					// handler's thread rather than on the Timer thread.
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
		PlUleCardPayModel item;
		try {
			String content = (String) result.Response;
			Gson gson = new Gson();
			item=  gson.fromJson(content, PlUleCardPayModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			return;
		}

		// With no listener set, the parsed item is dropped without notice.
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected Map<String, String> initPostParams() {   
		Map<String, String> paramsMap = new HashMap<String, String>();
		Gson gson = new Gson();
		String json = gson.toJson(rPlUleCardPayModel);
		// The whole model becomes one JSON string, encoded with the key and IV, and is sent as the
		// single form field p. No query string is added.
		String p=AES256CbcEncry.encode(aesKey, iv,json );
		paramsMap.put("p", p);
		return paramsMap;
	}
	
	@Override
	protected String initQueryParams(){
		return "";
	}

	protected PlUleCardPayServiceLinstener serviceLinstener;

	public interface PlUleCardPayServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, PlUleCardPayModel item);

		public void Failure(httptaskresult result);
	}

	public void setOnPlUleCardPayServiceLinstener(
			PlUleCardPayServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}
}
