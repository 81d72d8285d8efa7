/*
 * Sends the prepay payment-detail request to a fixed payment path and reports its outcome to one
 * registered listener. initPostParams turns the stored request model into JSON and encrypts it
 * with aesKey and iv into a single "p" form field. Complete parses the response text with Gson
 * into PlGetPrePayDetailModel and passes it to Success, and a parse failure is sent on to Error.
 * Error either schedules a delayed retry message to the HTTP task handler or, when retries are off
 * or used up, reports Failure.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlGetPrePayDetailModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetPrePayDetailModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 预下单的付款详情接口
 * 
 */
public class AsyncPlGetPrePayDetailService extends BaseAsyncService{
	private static final String TAG = "AsyncPlGetPrePayDetailService";
	private String aesKey;
	private byte[] iv;
	private RPlGetPrePayDetailModel rPlGetPrePayDetailModel;

	public AsyncPlGetPrePayDetailService(String Server, UleApiInfo apiInfo,
			String aesKey, byte[] iv, RPlGetPrePayDetailModel rPlGetPrePayDetailModel) {
		super("/api/payment/plGetPrePayDetail.do", Server, apiInfo);
		this.aesKey = aesKey;
		this.iv = iv;
		this.rPlGetPrePayDetailModel = rPlGetPrePayDetailModel;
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

		// A retry happens only while _retryAble is set and _count is above zero. Each retry takes
		// one from _count, so from a count of 2 the first two errors retry and the third reaches
		// Failure.
		if (_retryAble && _count > 0) {
			_count--;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Cancelling inside run stops the timer's background thread after its
						// single run, so a retry leaves no idle Timer thread behind.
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

		PlGetPrePayDetailModel item = null;

		try {

			String content = (String) result.Response;

			Gson gson = new Gson();

			// Gson returns null for a null or empty response string rather than throwing, so
			// Success may get a null item.
			item = gson.fromJson(content, PlGetPrePayDetailModel.class);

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
		String json=gson.toJson(rPlGetPrePayDetailModel);
		UleLog.info(TAG, "p");
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		paramsMap.put("p", p);
		return paramsMap;
	}
	@Override
	protected String initQueryParams() {
		return "";
	}

	protected PlGetPrePayDetailServiceLinstener serviceLinstener;

	public void setOnPlGetPrePayDetailServiceLinstener(
			PlGetPrePayDetailServiceLinstener linstener) {
		this.serviceLinstener = linstener;
	}

	public interface PlGetPrePayDetailServiceLinstener {
		// 开始
		void Start(httptaskresult result);

		// 完成
		void Success(httptaskresult result, PlGetPrePayDetailModel item);

		// 失败
		void Failure(httptaskresult result);
	}

}
