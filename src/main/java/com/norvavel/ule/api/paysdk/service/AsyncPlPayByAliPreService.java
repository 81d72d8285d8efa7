/*
 * Posts an encrypted request to the plPayByAliPre payment path and reports start, success or
 * failure to one registered listener. initPostParams serializes the stored request model with Gson
 * and encrypts it with aesKey and iv into the single "p" field. Complete turns the response string
 * into PlPayByAliPreModel for Success, and any exception there is passed to Error with its
 * message. Error spends one unit of _count per delayed retry and calls Failure when retries are
 * off or _count has reached zero.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlPayByAliPreModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlPayByAliPreModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 创建预下单服务的请求类
 * 
 */
public class AsyncPlPayByAliPreService extends BaseAsyncService{
	private static final String TAG = "AsyncPlPayByAliPreService";
	private String aesKey;
	private byte[] iv;
	private RPlPayByAliPreModel rPlPayByAliPreModel;

	public AsyncPlPayByAliPreService(String Server, UleApiInfo apiInfo,
			String aesKey, byte[] iv, RPlPayByAliPreModel rPlPayByAliPreModel) {
		super("/api/payment/plPayByAliPre.do", Server, apiInfo);
		this.aesKey = aesKey;
		this.iv = iv;
		this.rPlPayByAliPreModel = rPlPayByAliPreModel;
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
		// Progress is logged but not passed on, since the listener interface has no progress
		// callback.
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		if (_retryAble && _count > 0) {
			_count--;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						try
						{
							// ask the HTTP task handler to retry the request
							Handler h = getHttpTaskHandler();
							Message msg = h.obtainMessage(TASK_RETY_MSG);
							// This task only sends the message. The retry itself is carried out by
							// whatever handles TASK_RETY_MSG on that handler.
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

		PlPayByAliPreModel item = null;

		try {

			String content = (String) result.Response;

			Gson gson = new Gson();

			item = gson.fromJson(content, PlPayByAliPreModel.class);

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
		// A null request model serializes to the text null, which is still encrypted and posted.
		String json=gson.toJson(rPlPayByAliPreModel);
		UleLog.info(TAG, "p length " + json.length());
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		paramsMap.put("p", p);
		return paramsMap;
	}
	@Override
	protected String initQueryParams() {
		return "";
	}

	protected PlPayByAliPreServiceLinstener serviceLinstener;

	public void setOnPlPayByAliPreServiceLinstener(
			PlPayByAliPreServiceLinstener linstener) {
		this.serviceLinstener = linstener;
	}

	public interface PlPayByAliPreServiceLinstener {
		// 开始
		void Start(httptaskresult result);

		// 完成
		void Success(httptaskresult result, PlPayByAliPreModel item);

		// 失败
		void Failure(httptaskresult result);
	}

}
