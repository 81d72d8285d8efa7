/*
 * Requests a random verification code for one user from the /secKill/getAppRandomCode endpoint and
 * delivers it as a MinAutumnRandomCodeModle parsed from the JSON reply. The overridden
 * base-service callbacks forward Start, Success and Failure to the listener set via
 * setonGetAppRandomCodeServiceLinstener. Parse failures and request failures share Error, which
 * retries after a delay while the inherited counter lasts and reports Failure once it runs out.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.MinAutumnRandomCodeModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 获取app在线获取实时验证码接口
 */
public class AsyncGetAppRandomCodeService extends BaseAsyncService {
	private static final String TAG = "AsyncGetAppRandomCodeService";

	protected onGetAppRandomCodeServiceLinstener serviceLinstener;
	// 用户id
	private String userOnlyId = "";
	

	public AsyncGetAppRandomCodeService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info,String userOnlyId) {
		super("/secKill/getAppRandomCode", Server, app, user, device, clm_id,
				market_id, base_info);
		
		// A null id is kept and later sent as an empty userOnlyId value by getEncodeParams.
		this.userOnlyId = userOnlyId;

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Retries need both the enable flag and a positive counter; decrementing before scheduling
		// means a _count of 1 allows exactly one more attempt.
		if (_retryAble && _count > 0) {
			_count--;
			// 延时后重新开始请求
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling first stops the timer thread after this single run, whether or
					// not posting the retry message then succeeds.
					t.cancel();
					try {

						Handler h = getHttpTaskHandler();
						// The retry itself is carried out by the handling of TASK_RETY_MSG on the
						// HTTP task handler's thread.
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, _delay);
		} else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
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
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		// 将请求结果解析为Json对象，再封装为实际的数据对象。
		MinAutumnRandomCodeModle item;

		try {
			// A non-string response, malformed JSON or an exception from the model constructor all
			// land in the catch and go to Error, consuming a retry rather than reaching Success.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new MinAutumnRandomCodeModle(js);
		} catch (Exception e) {
			e.printStackTrace();
			Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}

	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// type is always sent as "0" alongside the user id.
		paramsMap.put("type", "0");
		paramsMap.put("userOnlyId", this.userOnlyId);

		return paramsMap;

	}// initPostParamsMap

	protected String getEncodeParams(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams
						.append(URLEncoder
								.encode(entry.getKey() == null ? "" : entry
										.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams
						.append(URLEncoder.encode(entry.getValue() == null ? ""
								: entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}

			// The final '&' is dropped; since HashMap order is not fixed, {type=0, userOnlyId="u
			// 1"} may come out as type=0&userOnlyId=u+1 or with the pairs swapped.
			return encodedParams.toString().equals("") ? "" : encodedParams
					.toString().substring(0,
							encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}// getEncodeParams

	@Override
	protected String initQueryParams() {
		// All parameters go in the POST body; the query string is empty.
		return "";
	}// initQueryParams

	public interface onGetAppRandomCodeServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, MinAutumnRandomCodeModle item);

		void Failure(httptaskresult result);
	}// onGetAppRandomCodeServiceLinstener

	public void setonGetAppRandomCodeServiceLinstener(
			onGetAppRandomCodeServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

}// AsyncGetAppRandomCodeService
