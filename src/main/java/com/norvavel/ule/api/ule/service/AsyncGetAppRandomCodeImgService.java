/*
 * Fetches a verification-code image from the /secKill/getAppRandomCode endpoint by posting one
 * form-encoded value parameter, and hands the resulting Bitmap to the listener set with
 * setonGetAppRandomCodeImgServiceLinstener. Start, Progress, Complete and Error override the base
 * service's callbacks, and events that arrive while no listener is set are dropped. A response
 * that cannot be cast to Bitmap is routed into Error, which schedules a delayed retry while the
 * inherited retry counter allows and otherwise reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取app在线获取实时验证码接口
 */
public class AsyncGetAppRandomCodeImgService extends BaseAsyncService {
	private static final String TAG = "AsyncGetAppRandomCodeImgService";

	protected onGetAppRandomCodeImgServiceLinstener serviceLinstener;

	private String value;

	public AsyncGetAppRandomCodeImgService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String value) {
		super("/secKill/getAppRandomCode", Server, app, user, device, clm_id,
				market_id, base_info);

		this.value = value;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// A retry happens only when retrying is enabled and the counter is still positive; each
		// failure spends one, so with _count at 2 the third consecutive error reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// 延时后重新开始请求
			final Timer t = new Timer();
			// The one-shot task fires after _delay milliseconds; cancelling in finally lets the
			// timer thread end even if getting the handler throws.
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					try {

						Handler h = getHttpTaskHandler();
						// Posting TASK_RETY_MSG hands the retry to the handler's thread instead of
						// running it on the timer thread.
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						t.cancel();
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

		// 请求结果即为验证码图片
		Bitmap content;

		try {
			// A non-Bitmap response throws ClassCastException and goes to Error, so it consumes a
			// retry like a network failure; a null Response passes the cast and reaches Success as
			// null.
			content = (Bitmap) result.Response;

		} catch (Exception e) {
			e.printStackTrace();
			Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, content);
		}
	}

	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}

	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("value", value);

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
				// Each pair is written as encoded key, '=', encoded value and a trailing '&'; null
				// keys or values become empty strings.
				encodedParams.append('=');
				encodedParams
						.append(URLEncoder.encode(entry.getValue() == null ? ""
								: entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}

			// The last '&' is cut off, so the map {value="a b"} yields value=a+b; an empty map
			// yields an empty string instead of reaching substring with an end of minus one.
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
		// No query string: every parameter travels in the POST body.
		return "";
	}// initQueryParams

	public interface onGetAppRandomCodeImgServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, Bitmap item);

		void Failure(httptaskresult result);
	}// onGetAppRandomCodeImgServiceLinstener

	public void setonGetAppRandomCodeImgServiceLinstener(
			onGetAppRandomCodeImgServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

}// AsyncGetAppRandomCodeImgService
