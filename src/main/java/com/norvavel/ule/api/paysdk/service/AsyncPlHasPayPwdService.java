/*
 * Sends an encrypted request to the plHasPayPwd payment path and delivers the parsed answer to a
 * single listener. The request model is serialized and encrypted in initPostParams, and no query
 * string is added. On Complete the response text becomes a PlHasPayPwdModel, or the parse
 * exception is treated as an error. Error retries by posting TASK_RETY_MSG to the HTTP task
 * handler after _delay while _count stays above zero, and otherwise calls Failure.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlHasPayPwdModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlHasPayPwdModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 查询是否已设置支付密码。
 * 
 */
public class AsyncPlHasPayPwdService extends BaseAsyncService{
	private static final String TAG = "AsyncPlHasPayPwdService";
	private String aesKey;
	private byte[] iv;
	private RPlHasPayPwdModel rPlHasPayPwdModel;

	public AsyncPlHasPayPwdService(String Server, UleApiInfo apiInfo,
			String aesKey, byte[] iv, RPlHasPayPwdModel rPlHasPayPwdModel) {
		super("/api/payment/plHasPayPwd.do", Server, apiInfo);
		this.aesKey = aesKey;
		this.iv = iv;
		this.rPlHasPayPwdModel = rPlHasPayPwdModel;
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
			_count--;
			// The Timer is final so the anonymous task can cancel it, and scheduling with only a
			// delay runs the task once.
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
							// If the handler cannot be reached, the exception is only printed, and
							// neither a retry nor Failure follows.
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

		PlHasPayPwdModel item = null;

		try {

			String content = (String) result.Response;

			Gson gson = new Gson();

			item = gson.fromJson(content, PlHasPayPwdModel.class);

		} catch (Exception e) {
			e.printStackTrace();
			// The exception message overwrites result.Message before Error runs, so if Error ends
			// in Failure the listener sees why parsing failed.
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
		String json=gson.toJson(rPlHasPayPwdModel);
		UleLog.debug(TAG, "initPostParams");
		// The request model is serialized to JSON, then encrypted with aesKey and iv into the single
		// "p" field.
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		paramsMap.put("p", p);
		return paramsMap;
	}
	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * When this is left null, the listener callbacks are skipped but Error still schedules
	 * retries. The setter replaces any earlier listener.
	 */
	protected PlHasPayPwdServiceLinstener serviceLinstener;

	public void setOnPlHasPayPwdServiceLinstener(
			PlHasPayPwdServiceLinstener linstener) {
		this.serviceLinstener = linstener;
	}

	public interface PlHasPayPwdServiceLinstener {
		// 开始
		void Start(httptaskresult result);

		// 完成
		void Success(httptaskresult result, PlHasPayPwdModel item);

		// 失败
		void Failure(httptaskresult result);
	}

}
