/*
 * Posts a request to /api/payment/plUnionPrePay.do and delivers the parsed PlUnionPrePayModel to
 * one listener. Control comes in from the base class's handler, which calls Start, Progress, Error
 * and Complete as the HTTP task reports. Error and the base class's getData form a loop. Each
 * retry message rebuilds the request through initPostParams until _count reaches zero, and then
 * Failure is called. A response that Gson cannot parse is handed to Error with the exception text
 * in result.Message.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlUnionPrePayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlUnionPrePayModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlUnionPrePayService extends BaseAsyncService {
	private String aesKey;
	private byte[] iv;
	private static final String TAG = "AsyncPlAppPrePayService";
	private RPlUnionPrePayModel rPlUnionPrePayModel;

	public AsyncPlUnionPrePayService(String Server, UleApiInfo apiInfo,String aesKey,byte[] iv,RPlUnionPrePayModel rPlUnionPrePayModel) {
		super("/api/payment/plUnionPrePay.do", Server,apiInfo);
		this.aesKey=aesKey;
		this.iv=iv;
		this.rPlUnionPrePayModel=rPlUnionPrePayModel;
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
		// _retryAble must be set and budget must remain. For example, with _count 0 the first
		// error calls Failure at once.
		if (_retryAble && _count > 0) {
			_count--;
			// A fresh Timer is made for each retry, and its single task cancels it in finally. The
			// Timer thread therefore stops even if getting or sending the handler message throws.
			final Timer timer = new Timer(); 
			timer.schedule(new TimerTask() { 
			  public void run() { 
			    try {
					// The retry does not call getData directly. It posts TASK_RETY_MSG so that the
					// rebuild and restart happen on the handler's thread.
					Handler h = AsyncPlUnionPrePayService.this .getHttpTaskHandler();
					Message msg = h.obtainMessage(TASK_RETY_MSG);
					h.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					timer.cancel();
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
		PlUnionPrePayModel item;
		try {
			String content = (String) result.Response;
			Gson gson = new Gson();
			// The body is read into a PlUnionPrePayModel. A non-String Response or invalid JSON
			// throws and is caught below.
			item=  gson.fromJson(content, PlUnionPrePayModel.class);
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
		String json = gson.toJson(rPlUnionPrePayModel);
		// Only the encoded JSON of the request model is sent, as form field p, and initQueryParams
		// adds nothing.
		String p=AES256CbcEncry.encode(aesKey, iv,json );
		paramsMap.put("p", p);
		return paramsMap;
	}
	
	@Override
	protected String initQueryParams(){
		return "";
	}

	/**
	 * There is only one listener, and setting a new one replaces the old. The callbacks check it
	 * for null, so leaving it unset silences every outcome.
	 */
	protected PlUnionPrePayServiceLinstener serviceLinstener;

	public interface PlUnionPrePayServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, PlUnionPrePayModel item);

		public void Failure(httptaskresult result);
	}

	public void setOnPlUnionPrePayServiceLinstener(
			PlUnionPrePayServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}
}
