/*
 * Sends a large-amount payment or review request. The request model is serialized and AES encoded
 * into one POST field, and the reply is parsed with org.json into a PlActiceCardModle. Start and
 * Success go to the PlActiceCardServiceLinstener. Error retries through the inherited handler
 * while _retryAble holds and _count is positive, and otherwise reports Failure. When no listener
 * is set, callbacks are only logged.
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
import com.norvavel.ule.common.paysdk.domain.PlActiceCardModle;
import com.norvavel.ule.common.paysdk.rdomain.RPlActiceCardModle;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 大额支付及审核接口
 * 
 */
public class AsyncPlActiceCardService extends BaseAsyncService {
	private static final String TAG = "AsyncPlActiceCardService";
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
	private RPlActiceCardModle rPlActiceCardModle;

	/**
	 * 
	 * @param server
	 * @param uleApiInfo
	 * @param aesKey
	 *            密钥
	 * @param iv
	 *            初始化向量
	 * @param rPlActiceCardModle
	 *            请求参数
	 */
	public AsyncPlActiceCardService(String server, UleApiInfo uleApiInfo, String aesKey, byte[] iv,
			RPlActiceCardModle rPlActiceCardModle) {

		super(ConstData.API_URL_PAYMENT_APPLY, server, uleApiInfo);
		this.aesKey = aesKey;
		this.iv = iv;
		this.rPlActiceCardModle = rPlActiceCardModle;
	}

	protected PlActiceCardServiceLinstener serviceLinstener;

	/**
	 * 设置监听器
	 * 
	 * @param l
	 */
	public void setPlActiceCardServiceLinstener(PlActiceCardServiceLinstener l) {
		this.serviceLinstener = l;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// With _count at 1, the first error schedules one retry after _delay and a second error
		// reports Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 2046: 重试请求的消息
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Cancelling in finally ends the Timer thread even when obtaining or
						// sending the message throws, for example on a null handler.
						timer.cancel();
					}
				}
			}, _delay);
		} else {
			if (serviceLinstener != null)
				serviceLinstener.Failure(result);
		}

	}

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
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		PlActiceCardModle item = null;
		try {
			String content = (String) result.Response;

			// JSONObject rejects malformed or non-object text with an exception, and a non-string
			// Response fails the cast. Both take the error path, with the exception message stored
			// in result first.
			JSONObject jsn = new JSONObject(content);
			item = new PlActiceCardModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	/**
	 * POST参数
	 */
	@Override
	protected Map<String, String> initPostParams() {
		Map<String, String> paramsMap = new HashMap<String, String>();

		Gson gson = new Gson();
		// The request model becomes JSON, then AES256CbcEncry encodes it with aesKey and iv; the result
		// is the only field sent, named p.
		String json = gson.toJson(rPlActiceCardModle);
		// The logged length is that of the plain JSON, not of the encoded value that is sent.
		UleLog.info(TAG, "p length " + json.length());
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		paramsMap.put("p", p);
		return paramsMap;
	}

	/**
	 * get 参数
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * 大额支付及审核接口返回数据
	 * 
	 */
	public interface PlActiceCardServiceLinstener {
		/**
		 * 开始
		 * 
		 * @param result
		 */
		void Start(httptaskresult result);

		/**
		 * 成功
		 * 
		 * @param result
		 * @param model
		 */
		void Success(httptaskresult result, PlActiceCardModle model);

		/**
		 * 失败
		 * 
		 * @param result
		 */
		void Failure(httptaskresult result);
	}
}
