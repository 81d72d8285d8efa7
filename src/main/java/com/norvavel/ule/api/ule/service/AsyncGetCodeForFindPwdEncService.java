/*
 * Requests a password-recovery verification code from the endpoint named by
 * ConstData.API_URL_GETCODEFORFINDPWDENC, posting the mobile number or email together with sign
 * and signType. The JSON reply becomes a ResultViewModle passed to the listener set via
 * setGetCodeForFindPwdEncServiceLinstener. On a parse failure the exception message is copied into
 * result.Message before Error runs, so a final Failure callback can report why; Error retries
 * after a delay while the inherited counter allows.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 找回密码（获取验证码加密）
 */
public class AsyncGetCodeForFindPwdEncService extends BaseAsyncService {
	private static final String TAG = "AsyncGetCodeForFindPwdEncService";

	protected GetCodeForFindPwdEncServiceLinstener serviceLinstener;

	private String mobileNumber = "";// 手机号/邮箱.
	private String sign = "";
    private String signType = "";

	public AsyncGetCodeForFindPwdEncService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String mobileNumber,
			String sign,String signType) {
		super(ConstData.API_URL_GETCODEFORFINDPWDENC, Server, app, user, device,
                clm_id, market_id, base_info);

		// sign and signType are posted exactly as given; this class computes no signature itself.
		this.mobileNumber = mobileNumber;
		this.sign = sign;
        this.signType = signType;

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Both the retry flag and a positive counter are required; with _count at 0 the error goes
		// straight to Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// 延时后重新开始请求
			Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer is cancelled before the message is posted, so its thread ends
					// after this single run even if the handler lookup throws.
					t.cancel();
					try {

						Handler h = getHttpTaskHandler();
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

	/**
	 * Start forwards to the listener without logging; Progress is ignored.
	 */
	@Override
	public void Start(httptaskresult result) {

		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
	}

	@Override
	public void Complete(httptaskresult result) {

		// 将请求结果解析为Json对象，再封装为实际的数据对象。
		ResultViewModle item;

		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);

			item = new ResultViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			// Overwriting Message with the exception text means the listener's Failure sees the
			// parse error rather than the message the request carried, once retries run out.
			result.Message = e.getMessage();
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
		// mobileNumber defaults to an empty string, but a null passed to the constructor replaces
		// it and is then sent as an empty value by getEncodeParams.
		paramsMap.put("mobileNumber", mobileNumber);
		paramsMap.put("sign", sign);
        paramsMap.put("signType", signType);

		return paramsMap;

	}// 初始化提交参数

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

			// The trailing '&' is removed, giving for example
			// mobileNumber=a%40b.com&sign=s&signType=t in whatever order the HashMap yields; an
			// empty map gives an empty string.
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
		// No query string; everything is in the POST body.
		return "";
	}// initQueryParams

	public interface GetCodeForFindPwdEncServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, ResultViewModle item);

		void Failure(httptaskresult result);
	}// GetCodeForFindPwdEncServiceLinstener

	public void setGetCodeForFindPwdEncServiceLinstener(
			GetCodeForFindPwdEncServiceLinstener l) {
		this.serviceLinstener = l;
	}
}// AsyncGetCodeForFindPwdEncService
