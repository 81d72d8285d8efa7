/*
 * Posts an RPlSetPayPwdModel to /api/payment/plAccountSendMobileCode.do, the same endpoint and TAG
 * used by AsyncPlSetPayPwdGetCodeService. In initPostParams the model is turned into JSON and
 * encrypted into the lone field "p". Complete reads the String response into a ResultViewModel
 * with Gson for the listener's Success, and a failing cast or parse falls into Error. Error
 * schedules a delayed TASK_RETY_MSG to the task handler while the inherited _count lasts and
 * _retryAble is set, and calls Failure after that.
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
import com.norvavel.ule.common.paysdk.rdomain.RPlSetPayPwdModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlSetPayPwdCheckCodeService extends BaseAsyncService{
	/**
	 * This TAG matches the one in AsyncPlSetPayPwdGetCodeService, so log lines from the two
	 * classes look the same.
	 */
	private static final String TAG = "AsyncPlSetPayPwdService";
	private String aesKey;
	private byte[] iv;
	/**
	 * Kept by reference and read only when the post body is built.
	 */
	private RPlSetPayPwdModel rPlSetPayPwdModel;
	public AsyncPlSetPayPwdCheckCodeService(String Server, UleApiInfo apiInfo,String aesKey,byte[] iv,RPlSetPayPwdModel rPlSetPayPwdModel) {
		super("/api/payment/plAccountSendMobileCode.do", Server, apiInfo);
		this.aesKey=aesKey;
		this.iv=iv;
		this.rPlSetPayPwdModel=rPlSetPayPwdModel;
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
		// _count is decremented before scheduling, so with _count at 1 exactly one retry happens
		// and the next Error goes to Failure.
		if (_retryAble && _count > 0) {
			_count--;
			Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					// Cancelling ends this single-use Timer's thread after the task, and each
					// retry builds a new Timer.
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
		ResultViewModel item=null;
		try {
			String content = (String) result.Response;
			
			Gson gson = new Gson();
			item=gson.fromJson(content, ResultViewModel.class);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Stores the cause on result before Error, so a final Failure carries it.
			result.Message=e.getMessage();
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
			String json = gson.toJson(rPlSetPayPwdModel);
			UleLog.info(TAG, "p");
			// aesKey and iv are the ones given to the constructor, and the whole JSON body is encrypted
			// into the field "p".
			String p = AES256CbcEncry.encode(aesKey, iv, json);
			paramsMap.put("p", p);

			return paramsMap;
	}

	@Override
	protected String initQueryParams() {

		// No query parameters are added here; the request data is only in the encrypted post map.
		return "";
	}

	protected PlSetPayPwdServiceLinstener serviceLinstener;

	public void setOnPlSetPayPwdServiceLinstener(PlSetPayPwdServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface PlSetPayPwdServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result,ResultViewModel item);

		public void Failure(httptaskresult result);
	}

}
