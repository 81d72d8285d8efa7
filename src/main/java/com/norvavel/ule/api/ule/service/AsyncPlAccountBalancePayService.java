/*
 * Sends an account-balance payment to /api/payment/plAccountBalancePay.do over HTTPS and passes
 * the reply to a listener as a BindUleCardResult. The request object is turned into JSON by Gson
 * and AES-encrypted into one "p" field with the key and IV from the constructor. That field is
 * sent along with user_token and the base class's clmID, marketID and baseInfo. Errors are retried
 * on a timer until the base class's retry budget is used up, and after that Failure is called. A
 * static helper builds a separate escOrderId, payPwd and userID string.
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
import com.norvavel.ule.common.base.domain.BindUleCardResult;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RPlAccountBalancePay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 请求地址：
 *       /api/payment/plAccountBalancePay.do
 *
 */
public class AsyncPlAccountBalancePayService extends BaseAsyncService {
	
	private static final String TAG = "AsyncPlAccountBalancePayService";

	// 加密因子
	private String aesKey;

	// 加密向量
	private byte[] iv;

	// UserToken
	private String user_token;
	
	private RPlAccountBalancePay rPlAccountBalancePay;
	
	/**
	 * aesKey and iv are the key and IV used to encrypt p. user_token is sent as given.
	 */
	public AsyncPlAccountBalancePayService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info, String aesKey, byte[] iv, String user_token, RPlAccountBalancePay rPlAccountBalancePay){
		super("/api/payment/plAccountBalancePay.do", Server, app, user,
				device, clm_id, market_id, base_info);

		this.aesKey = aesKey;
		this.iv = iv;
		this.user_token = user_token;
		this.rPlAccountBalancePay = rPlAccountBalancePay;

		// Assigned after super() returns, so it replaces any value the base constructor set for
		// this request.
		isHttps = true;
		
	}

	@Override
    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");
        if(serviceLinstener != null)
            serviceLinstener.Start(result);
    }

    @Override
    public void Progress(httptaskresult result) {
    	UleLog.debug(TAG, "Progress");
    }

    @Override
    public void Error(httptaskresult result) {
    	UleLog.debug(TAG, "Error");
    	
    	// Each error uses up one retry from _count, and the retry waits _delay before it is
    	// posted. Once _count reaches 0, or retries are disabled, the listener's Failure is called
    	// instead.
    	if(_retryAble && _count > 0) {
			// retry
    		_count --;
    		final Timer timer = new Timer();
    		timer.schedule(new TimerTask() {			
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
		    			h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs in finally, so this one-shot Timer's thread is released whether or
						// not posting the retry message throws.
						timer.cancel();
					}
				}
			}, _delay);
			return;
    	}
    	if(serviceLinstener != null)
    		serviceLinstener.Failure(result);
    }

    @Override
    public void Complete(httptaskresult result) {
    	UleLog.debug(TAG, "Complete");
    	String content;
        // Bind the returned data into object
    	BindUleCardResult item = null;
		// The reply must be a JSON object string. Any failure in casting, parsing or building the
		// result stores its message in result and goes through Error, which may retry.
		try {
			content = (String)result.Response;

			JSONObject jsn = new JSONObject(content);
			item = new BindUleCardResult(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		
        if(serviceLinstener != null)
        	serviceLinstener.Success(result, item);
    }

	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	
	@Override
	protected String initQueryParams() {
		return "";
	}
	
	/**
	 * 这里用于组装请求参数
	 */
	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		
		/**
		 * Android参数格式：
		 *     user_token、p（使用AES及秘钥加密）
		 */
		Gson gson = new Gson();
		// The whole request object is serialized to JSON first and then encrypted with aesKey and iv,
		// so none of its fields are sent in clear.
		String json = gson.toJson(rPlAccountBalancePay);

		// The same aesKey and iv are used every time this service builds its body, so a retry
		// sends the same ciphertext for an unchanged request object.
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		
		paramsMap.put("p", p);
		paramsMap.put("user_token", user_token);

		// These three values come from the base class's fields, which the constructor filled from
		// clm_id, market_id and base_info.
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);

		return paramsMap;
	}

	/**
	 * 将参数MAP编码成请求字符串
	 */
	protected String getEncodeParams(Map<String, String> params,
			String paramsEncoding) {

		StringBuilder encodedParams = new StringBuilder();
		try {
			// Null keys and values become empty strings before UTF-8 URL encoding. The '&' added
			// after the last pair is removed, and an empty map yields "".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(
						(entry.getKey() == null ? "" : entry.getKey()),
						paramsEncoding));
				encodedParams.append('=');

				encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}

			return encodedParams.toString().equals("") ? "" : encodedParams
					.toString().substring(0, encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding,
					uee);
		}
	}
	
	protected PlAccountBalancePayServiceLinstener serviceLinstener;
	public void setOnPlAccountBalancePayServiceLinstener(PlAccountBalancePayServiceLinstener serviceLinstener){
		this.serviceLinstener = serviceLinstener;
	}
	
	public interface PlAccountBalancePayServiceLinstener {
		
		void Start(httptaskresult result);
		
		void Success(httptaskresult result, BindUleCardResult item);
		
		void Failure(httptaskresult result);
	}
	
	/**
	 * 拼接签名参数
	 */
	public static String buildSignParam(String escOrderId, String payPwd, String userID) {
		// Values are joined as given, with no URL encoding, and always in the order escOrderId,
		// payPwd, userID. For example, ("A1", "x", "7") yields "escOrderId=A1&payPwd=x&userID=7".
		String params = "escOrderId=" + escOrderId;
		params += "&payPwd=" + payPwd;
		params += "&userID=" + userID;
		return params;
	}
}
