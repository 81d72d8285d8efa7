/*
 * Requests /api/payment/plSendCodeForBindBankCard.do with the RPlSendCodeForBindBankCardModle,
 * encrypted with aesKey and iv into the single post field "p". Unlike the Gson-based services,
 * Complete parses the response with org.json and builds a ResultViewModel from the JSONObject. Any
 * exception from the cast, the parse or that constructor sends the result into Error. Error
 * retries by posting TASK_RETY_MSG to the task handler after the inherited _delay, while
 * _retryAble is set and _count stays above zero, and otherwise calls the listener's Failure.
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
import com.norvavel.ule.common.paysdk.rdomain.RPlSendCodeForBindBankCardModle;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncPlSendCodeForBindBankCardService extends BaseAsyncService {
	private static final String TAG = "AsyncPlSendCodeForBindBankCardService";
	private String aesKey;
	private byte[] iv;
	/**
	 * Serialized with Gson only at initPostParams time, so its state then is what is encrypted.
	 */
	private RPlSendCodeForBindBankCardModle rPlSendCodeForBindBankCardModle;

	public AsyncPlSendCodeForBindBankCardService(String Server, UleApiInfo apiInfo,String aesKey, byte[] iv,RPlSendCodeForBindBankCardModle rPlSendCodeForBindBankCardModle) {
		super("/api/payment/plSendCodeForBindBankCard.do", Server, apiInfo);
		this.aesKey = aesKey;
		this.iv = iv;
		this.rPlSendCodeForBindBankCardModle=rPlSendCodeForBindBankCardModle;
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
		// Worked case: with retries on and _count at 2, the count goes 2 to 1, then 1 to 0 over
		// two scheduled retries, and a third Error reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					// Cancelling this per-retry Timer from inside its task stops its thread after
					// the single run.
					timer.cancel();

					try {
						// ask the task handler to run the request again
						Handler h = getHttpTaskHandler();
						Message msg = null;
						msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			timer.schedule(timerTask, _delay);
		} else if (serviceLinstener != null) {
			serviceLinstener.Failure(result);

		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		ResultViewModel item = null;
		try {
			String content = (String) result.Response;

			// A body that is not a JSON object makes the JSONObject constructor throw
			// JSONException, which is caught below and routed to Error.
			JSONObject jsn = new JSONObject(content);
			item = new ResultViewModel(jsn);

		} catch (Exception e) {
			e.printStackTrace();
			// The exception text is kept on result, so a final Failure carries the cause.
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
		String json = gson.toJson(rPlSendCodeForBindBankCardModle);

		// Logs the field name only; neither the JSON nor the encrypted value is written out.
		UleLog.info(TAG, "p");

		String p = AES256CbcEncry.encode(aesKey, iv, json);
		paramsMap.put("p", p);

		return paramsMap;

	}

	@Override
	protected String initQueryParams() {

		return "";
	}

	protected PlSendCodeForBindBankCardServiceLinstener serviceLinstener;

	/**
	 * The setter name has no "On", unlike the other services. A null listener is allowed, and the
	 * callbacks then skip forwarding.
	 */
	public void setPlSendCodeForBindBankCardServiceLinstener(
			PlSendCodeForBindBankCardServiceLinstener linstener) {
		this.serviceLinstener = linstener;
	}

	public interface PlSendCodeForBindBankCardServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, ResultViewModel item);

		void Failure(httptaskresult result);
	}
}
