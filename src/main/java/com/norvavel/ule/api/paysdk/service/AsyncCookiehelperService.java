/*
 * Asks the server for cookie helper data for one user. The POST body carries only userId, the
 * query string is empty, and the JSON reply is parsed with Gson into a CookiehelperModel. Results
 * reach the registered CookiehelperServiceLinstener through Start, Success and Failure, while
 * Progress only logs. A parse failure is routed into Error, so it retries while the inherited
 * counter allows and reports Failure otherwise.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.ConstData;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.CookiehelperModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * API获取rsa公钥对应信息
 * 
 */
public class AsyncCookiehelperService extends BaseAsyncService {
	private static final String TAG = "AsyncCookiehelperService";
	/**
	 * 用户ID
	 */
	private String userId = "";

	/**
	 * 
	 * @param server
	 * @param uleApiInfo
	 * @param userId
	 */
	public AsyncCookiehelperService(String server, UleApiInfo uleApiInfo, String userId) {

		super(ConstData.API_URL_COOKIEHELPER, server, uleApiInfo);
		this.userId = userId;
	}

	protected CookiehelperServiceLinstener serviceLinstener;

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
		// Each error spends one retry. With _count at 2, the first two errors each schedule a
		// retry after _delay and the third goes to Failure; with retries disabled, the listener
		// fails at once.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling the one-shot Timer first lets its thread end. An exception while
					// posting the retry message is only printed, so no Failure is reported for it.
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

		CookiehelperModel item = null;
		try {
			String content = (String) result.Response;

			Gson gson = new Gson();
			// Gson maps the JSON body onto CookiehelperModel; a non-string Response or malformed
			// JSON throws and takes the error path below.
			item = gson.fromJson(content, CookiehelperModel.class);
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
		UleLog.info(TAG, "p ｛userId = +" + userId + "｝");
		paramsMap.put("userId", userId);

		return paramsMap;
	}

	/**
	 * get 参数
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setOnCookiehelperServiceLinstener(CookiehelperServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface CookiehelperServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, CookiehelperModel model);

		void Failure(httptaskresult result);
	}

}
