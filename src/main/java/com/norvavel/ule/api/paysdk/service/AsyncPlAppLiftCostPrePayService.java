/*
 * Sends a fee prepayment request: its model is turned into JSON, AES encoded with the caller's key
 * and iv, and posted as field p with no query string. The Gson-parsed reply is a PlAppPrePayModel
 * delivered through Success. Parse failures and network errors both enter Error, which retries on
 * the inherited Handler after _delay while retries remain and otherwise calls Failure. Listener
 * callbacks are skipped when none is set.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.ConstData;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlAppLiftCostPrePayModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 缴费预支付接口
 *
 */
public class AsyncPlAppLiftCostPrePayService extends BaseAsyncService {
	private static final String TAG = "AsyncPlAppLiftCostPrePayService";

	/**
	 * 密钥
	 */
	private String aesKey;
	
	/**
	 * 初始化向量
	 */
	private byte[] iv;
	
	/**
	 * 请求参数
	 */
	private RPlAppLiftCostPrePayModel rPlAppLiftCostPrePayModel;

	/**
	 * 
	 * @param server
	 * @param uleApiInfo
	 * @param aesKey 密钥
	 * @param iv 初始化向量
	 * @param rPlAppLiftCostPrePayModel 请求参数
	 */
	public AsyncPlAppLiftCostPrePayService(String server,
			UleApiInfo uleApiInfo,String aesKey,byte[] iv,RPlAppLiftCostPrePayModel rPlAppLiftCostPrePayModel) {

		super(ConstData.API_URL_PLAPPLIFTCOSTPREPAY, server, uleApiInfo);
		this.aesKey = aesKey;
		this.iv = iv;
		// aesKey and iv are kept by reference; encoding happens in initPostParams, not here.
		this.rPlAppLiftCostPrePayModel = rPlAppLiftCostPrePayModel;
	}

	protected PlAppLiftCostPrePayServiceLinstener serviceLinstener;

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null)
			serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure consumes one retry before scheduling. When _retryAble is false or _count
		// has reached 0, the listener gets Failure with the same result.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The Timer runs this task once, so cancelling it at the start only stops its
					// background thread. A failure to obtain or send the retry message is printed,
					// and neither a retry nor a Failure follows.
					timer.cancel();
					try {
						Handler h = getHttpTaskHandler();
						// 2046: 重试请求的消息
						Message msg = h.obtainMessage(TASK_RETY_MSG);

						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, _delay);
		} else {
			if (serviceLinstener != null)
				serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		PlAppPrePayModel item = null;
		try {
			String content = (String) result.Response;
			
			Gson gson = new Gson();
			// Malformed JSON throws and is routed to Error; the exception text is copied into
			// result.Message first, so the listener's Failure receives it.
			item = gson.fromJson(content, PlAppPrePayModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected Map<String, String> initPostParams() {
		Map<String, String> paramsMap = new HashMap<String, String>();

		Gson gson = new Gson();
		// Serialized to JSON, then encoded with aesKey and iv by AES256CbcEncry and sent as the single
		// field p.
		String json = gson.toJson(rPlAppLiftCostPrePayModel);
		// The logged figure is the length of the plain JSON, not of the encoded p.
		UleLog.info(TAG, "p length " + json.length());
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		paramsMap.put("p", p);
		return paramsMap;
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setOnPlAppLiftCostPrePayServiceLinstener(PlAppLiftCostPrePayServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface PlAppLiftCostPrePayServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, PlAppPrePayModel model);

		void Failure(httptaskresult result);
	}
}
