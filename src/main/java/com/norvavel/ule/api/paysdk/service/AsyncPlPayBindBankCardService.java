/*
 * Sends an encrypted request to the plPayBindBankCard payment path and routes the server's answer
 * to one listener. The request model is serialized with Gson and encrypted in initPostParams, with
 * no query string. Complete converts the response text into PlPayBindBankCardModel for Success.
 * When that conversion throws, the same result goes through Error. Error decides between a delayed
 * retry, signalled to the HTTP task handler with TASK_RETY_MSG, and a final Failure callback.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlPayBindBankCardModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlPayBindBankCardModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 创建绑定银行卡的请求类
 * 
 */
public class AsyncPlPayBindBankCardService extends BaseAsyncService{
	private static final String TAG = "AsyncPlPayBindBankCardService";
	private String aesKey;
	private byte[] iv;
	private RPlPayBindBankCardModel rPlPayBindBankCardModel;

	/**
	 * The endpoint path is fixed here. Server and apiInfo go to the base class, and the key, iv
	 * and request model are kept for building the body.
	 */
	public AsyncPlPayBindBankCardService(String Server, UleApiInfo apiInfo,
			String aesKey, byte[] iv, RPlPayBindBankCardModel rPlPayBindBankCardModel) {
		super("/api/payment/plPayBindBankCard.do", Server, apiInfo);
		this.aesKey = aesKey;
		this.iv = iv;
		this.rPlPayBindBankCardModel = rPlPayBindBankCardModel;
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

		// Both checks must pass for a retry. With _retryAble false, or _count at 0, the first
		// error goes straight to Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
					@Override
					public void run() {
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

		PlPayBindBankCardModel item = null;

		try {

			String content = (String) result.Response;

			Gson gson = new Gson();

			// Either the String cast above or this Gson call can throw. Both land in the catch,
			// which turns a bad response into an error.
			item = gson.fromJson(content, PlPayBindBankCardModel.class);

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
		String json=gson.toJson(rPlPayBindBankCardModel);
		// The logged length is that of the plain JSON, not of the encrypted text sent as p.
		UleLog.info(TAG, "p length " + json.length());
		// This is encrypted with aesKey and iv, and the server gets only this "p" field.
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		paramsMap.put("p", p);
		return paramsMap;
	}
	@Override
	protected String initQueryParams() {
		return "";
	}

	protected PlPayBindBankCardServiceLinstener serviceLinstener;

	public void setOnPlPayBindBankCardServiceLinstener(
			PlPayBindBankCardServiceLinstener linstener) {
		this.serviceLinstener = linstener;
	}

	public interface PlPayBindBankCardServiceLinstener {
		// 开始
		void Start(httptaskresult result);

		// 完成
		void Success(httptaskresult result, PlPayBindBankCardModel item);

		// 失败
		void Failure(httptaskresult result);
	}

}
