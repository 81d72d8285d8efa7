/*
 * Pays an order with a bound bank card by sending an encrypted payment request, and reports the
 * parsed reply through a listener. initPostParamsMap turns the RPostBindPayNew request into JSON
 * with Gson. It encrypts that JSON with the AES key and IV given to the constructor, and sends the
 * result as field p beside the token, order, amount and base fields. Complete parses the reply
 * into a ResultViewModle, and a parse failure carries its message into Error. Error retries after
 * a delay while retries remain, and otherwise reports Failure.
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
import com.norvavel.ule.common.ule.rDomain.RPostBindPayNew;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingPostBindPayNewEncService extends BaseAsyncService {
	private static final String TAG = "AsyncShoppingPostBindPayNewEncService";
	/**
	 * aesKey is used only to encrypt p. user_token is sent as its own plain form field next to p.
	 */
	private String aesKey, user_token;
	private byte[] iv;
	private RPostBindPayNew rPostBindPayNew;// 参数
	/**
	 * Both public fields are sent as given. A null value is sent as an empty field, for example
	 * "referceOrderId=".
	 */
	public String referceOrderId = "";// 托管支付订单码, 可能为空
	public String payAmount = "";// 支付金额

	/**
	 * 请求回调监听
	 */
	protected PostBindPayNewEncServiceLinstener serviceLinstener;

	/**
	 * aesKey and iv are handed to AES256CbcEncry when the body is built. The iv array is stored, not
	 * copied, so changing it afterwards changes p.
	 */
	public AsyncShoppingPostBindPayNewEncService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String aesKey, byte[] iv, String user_token,
			RPostBindPayNew rPostBindPayNew, String referceOrderId,
			String payAmount) {
		super("/api/payment/payByBindBankCardNewEnc.do", Server, app, user,
				device, clm_id, market_id, base_info);
		this.aesKey = aesKey;
		this.iv = iv;
		this.user_token = user_token;
		this.rPostBindPayNew = rPostBindPayNew;
		this.referceOrderId = referceOrderId;
		this.payAmount = payAmount;
		isHttps = true;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries only while the inherited flag is set and _count is positive, lowering _count
		// once per scheduled retry.
		if (_retryAble && (_count > 0)) {
			_count--;
			Timer timer = new Timer();
			// 延时后通知任务重试
			timer.schedule(new TimerTask() {
				public void run() {
					// Calling cancel inside run is allowed and makes this the last task the timer
					// runs, so its thread ends even if sending the retry message throws.
					timer.cancel();
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						// The retry is signalled to the base task handler through TASK_RETY_MSG. A
						// failure here is only printed, and no listener call follows.
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, _delay);
		} else if (null != serviceLinstener) {
			serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (null != serviceLinstener) {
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
		ResultViewModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new ResultViewModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// The parse error text is stored on the result before Error runs, so a Failure
			// listener can read why the reply was rejected once no retry is left.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (null != serviceLinstener) {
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
		// Gson writes the fields of the request object. A null request becomes the JSON text
		// "null", which is then encrypted like any other value.
		String json = gson.toJson(rPostBindPayNew);
		// 支付参数以AES256 CBC加密后作为参数p提交
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		// p is built anew each time the body is built, and getEncodeParams URL-encodes it again,
		// so any reserved characters in the ciphertext are escaped.
		paramsMap.put("p", p);
		paramsMap.put("user_token", user_token);
		paramsMap.put("referceOrderId", referceOrderId);
		paramsMap.put("payAmount", payAmount);
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);
		return paramsMap;
	}

	/**
	 * Joins URL-encoded key=value pairs with '&'. Null keys or values become empty strings, and
	 * HashMap order decides the field order.
	 */
	protected String getEncodeParams(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder
						.encode(entry.getKey() == null ? "" : entry.getKey(),
								paramsEncoding));
				encodedParams.append('=');
				encodedParams
						.append(URLEncoder.encode(entry.getValue() == null ? ""
								: entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			// Removes the '&' left after the last pair, so "p=x&payAmount=1&" becomes
			// "p=x&payAmount=1". An empty map gives "".
			return encodedParams.toString().equals("") ? "" : encodedParams
					.toString().substring(0,
							encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() {
		// Nothing goes in the query string, including the encrypted p and the token.
		return "";
	}

	/**
	 * 设置请求回调监听
	 */
	public void setPostBindPayNewEncServiceLinstener(
			PostBindPayNewEncServiceLinstener l) {
		this.serviceLinstener = l;
	}

	/**
	 * 请求回调接口
	 */
	public interface PostBindPayNewEncServiceLinstener {
		public void Start(httptaskresult httptaskresult);

		public void Failure(httptaskresult httptaskresult);

		public void Success(httptaskresult httptaskresult,
				ResultViewModle getHomePageNews);
	}

}
