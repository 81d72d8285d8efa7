/*
 * Requests a verification code from /api/payment/plGetCodeCommon.do over HTTPS. The RGetCodeCommon
 * request object is serialized to JSON with Gson, encrypted with the supplied AES key and IV, and
 * posted as p alongside the user token and the inherited clmID, marketID and baseInfo values. The
 * JSON reply is wrapped in a ResultViewModle and handed to the listener set through
 * setBindUleCardEncServiceLinstener; parse failures and request failures both go through Error,
 * which retries after a delay while the inherited counter allows and otherwise reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.AES256CbcEncry;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RGetCodeCommon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 获取验证码接口
 * */
public class AsyncGetCodeCommonService extends BaseAsyncService {
	private static final String TAG = "AsyncGetCodeCommonService";

	protected BindUleCardEncServiceLinstener serviceLinstener;

	private String aesKey;

	private byte[] iv;

	private String user_token;

	private RGetCodeCommon rBindUleCardEnc;

	public AsyncGetCodeCommonService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String aesKey, byte[] iv, String user_token,
			RGetCodeCommon rBindUleCardEnc) {
		super("/api/payment/plGetCodeCommon.do", Server, app, user, device,
				clm_id, market_id, base_info);

		// The key, IV and request object are read only in initPostParamsMap; the IV array is
		// stored by reference, so changing it afterwards changes what gets encrypted.
		this.aesKey = aesKey;
		this.iv = iv;
		this.user_token = user_token;
		this.rBindUleCardEnc = rBindUleCardEnc;
		// 此api用HTTPS
		this.isHttps = true;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Retries happen only while enabled and the counter is positive; each error spends one
		// before the delayed retry is scheduled.
		if (_retryAble && _count > 0) {
			_count--;
			// 延时后重新开始请求
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					try {

						Handler h = getHttpTaskHandler();
						// The retry message goes to the HTTP task handler, and the timer is
						// cancelled in finally so its thread does not outlive this single task.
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

		// 将请求结果解析为Json对象，再封装为实际的数据对象。
		ResultViewModle item;

		try {
			// Casting, JSON parsing and building the ResultViewModle are all inside the try; any
			// failure is logged and routed to Error, possibly retrying the request.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);

			item = new ResultViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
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

		Gson gson = new Gson();
		// The request object is sent only inside p: Gson JSON encrypted by AES256CbcEncry with aesKey
		// and iv.
		String json = gson.toJson(rBindUleCardEnc);
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		paramsMap.put("p", p);

		// The user token and the inherited clmID, marketID and baseInfo are sent unencrypted next
		// to p.
		paramsMap.put("user_token", user_token);
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);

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

			// Pairs are joined with '&' and the last one trimmed; any '+', '/' or '=' inside p is
			// percent-encoded by URLEncoder, so for example '+' is sent as %2B.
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
		// The query string stays empty; all parameters are in the POST body.
		return "";
	}// initQueryParams

	public interface BindUleCardEncServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, ResultViewModle item);

		void Failure(httptaskresult result);
	}// BindUleCardEncServiceLinstener

	public void setBindUleCardEncServiceLinstener(
			BindUleCardEncServiceLinstener l) {
		this.serviceLinstener = l;
	}

}// AsyncGetCodeCommonService
