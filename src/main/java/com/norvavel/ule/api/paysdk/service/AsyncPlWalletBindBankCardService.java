/*
 * Posts a request to bind a bank card to /api/payment/plBindBankCard.do and gives a
 * ResultViewModel to the listener. Unlike the Gson-based services, Complete parses the body with
 * org.json and builds the model through ResultViewModel's JSONObject constructor. The base class
 * drives the order: getData collects initPostParams, and task events arrive on its handler as
 * Start, Progress, then Error or Complete. Error retries through a delayed TASK_RETY_MSG while
 * _count lasts and otherwise calls Failure.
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
import com.norvavel.ule.common.paysdk.rdomain.RPlWalletBindBankCardModle;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncPlWalletBindBankCardService extends BaseAsyncService {
	private String aesKey;
	private byte[] iv;
	private static final String TAG = "AsyncPlWalletBindBankCardService";
	private RPlWalletBindBankCardModle rPlWalletBindBankCardModle;
	/**
	 * The endpoint path is fixed here, and Server comes from the caller. The base class passes
	 * both to Configitem when getData runs.
	 */
	public AsyncPlWalletBindBankCardService(String Server, UleApiInfo apiInfo,String aesKey,byte[] iv,RPlWalletBindBankCardModle rPlWalletBindBankCardModle) {
		super("/api/payment/plBindBankCard.do", Server,apiInfo);
		this.aesKey=aesKey;
		this.iv=iv;
		this.rPlWalletBindBankCardModle=rPlWalletBindBankCardModle;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG,"Error");
		// _count goes down by one per scheduled retry. With setRetryAble(true, 1, d), one retry
		// runs d milliseconds after the first error, and the second error calls Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// The timer is final because the anonymous task cancels it. The cancel sits in finally
			// so the Timer thread ends after its one run either way.
			final Timer timer = new Timer(); 
			timer.schedule(new TimerTask() { 
			  public void run() { 
			    try {
					// getHttpTaskHandler returns the base class's handler. Its TASK_RETY_MSG
					// branch calls getData, which rebuilds the post parameters and starts a new
					// task.
					Handler h = AsyncPlWalletBindBankCardService.this .getHttpTaskHandler();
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
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG,"Complete");
		ResultViewModel item;
		try {
			String content =  (String)result.Response;
			// A body that is not a JSON object makes this throw, and the catch routes it to Error
			// as if the request had failed.
			JSONObject js = new JSONObject(content);
			item =  new ResultViewModel(js);
		} catch (Exception e) {
			// Parse errors are logged through UleLog rather than printed, and the exception text
			// is copied into result.Message for Failure.
			UleLog.excaption(e);
			result.Message = e.getMessage();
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
		// The binding model is serialized to JSON here, then encoded with the key and IV into the
		// single form field p.
		String json= gson.toJson(rPlWalletBindBankCardModle);
		String p=AES256CbcEncry.encode(aesKey, iv,json );
		paramsMap.put("p", p);
		return paramsMap;
	}
	
	@Override
	protected String initQueryParams(){
		return "";
	}
	
	/**
	 * The field is public, so callers may assign it directly. The setter below only stores the
	 * reference, and a later call replaces it.
	 */
	public PlWalletBindBankCardServiceListener serviceLinstener;
	public interface PlWalletBindBankCardServiceListener{
		public void Start(httptaskresult result);
		public void Success(httptaskresult result,ResultViewModel item);
		public void Failure(httptaskresult result);
	}
	public void setPlWalletBindBankCardServiceListener(PlWalletBindBankCardServiceListener l) {
		serviceLinstener = l;
	}
}
