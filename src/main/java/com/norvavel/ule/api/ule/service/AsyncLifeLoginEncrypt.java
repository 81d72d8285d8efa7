/*
 * Sends the user's details, encrypted, together with a user token over HTTPS, and parses the reply
 * into a UleLifePayUserViewModle for a listener. Each time the body is built, userinfo is turned
 * into JSON with Gson, encrypted with the stored key and IV, and URL-encoded beside user_token. A
 * parse error copies its message into httpresult and goes through Error, which retries via the
 * task handler while _count allows and then reports Failure. buildSignParam is a static helper
 * that reads no instance state.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.AES256CbcEncry;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UleLifePayUserViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Ule平台生活账户加密登录
 */
public class AsyncLifeLoginEncrypt extends BaseAsyncService {
	
	//Log的Tag
	private static final String TAG = "AsyncLifeLoginEncrypt";

	public interface LoginLifePayServiceLinstener {
		//开始访问
		public void Start(httptaskresult result);

		//错误停止访问
		public void Failure(httptaskresult result);

		//获取数据
		public void Success(httptaskresult result, UleLifePayUserViewModle item);
	}

	protected LoginLifePayServiceLinstener serviceLinstener;

	private String user_token = "";
	
	private String aesKey = "";
	
	/**
	 * The caller's array is kept by reference, so changes made to it after construction are seen
	 * by the next initPostParamsMap call.
	 */
	private byte[] iv;
	
	/**
	 * Serialized afresh on every body build, so edits to this object between retries change what
	 * gets encrypted.
	 */
	private UserInfo userinfo;

	/**
	 * aesKey and iv are passed to AES256CbcEncry.encode together with the Gson JSON of userinfo.
	 * user_token is sent beside the result as a separate field.
	 */
	public AsyncLifeLoginEncrypt(String Server,
                                 AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
                                 String market_id, String base_info, String aesKey ,byte[] iv ,String user_token,UserInfo userinfo) {
		
		//初始化访问API
		super(ConstData.API_URL_loginBandUleCommon,Server, app, user, device, clm_id, market_id,
				base_info);

		this.aesKey = aesKey;
		
		this.iv = iv;
		
		this.user_token = user_token;
		
		this.userinfo = userinfo;
		
		//使用https模式
		isHttps = true;
	}

	@Override
	public void Start(httptaskresult httpresult) {
		// 开始访问
		UleLog.debug(TAG, "Start");
		if(serviceLinstener != null){
			serviceLinstener.Start(httpresult);
		}
	}

	@Override
	public void Progress(httptaskresult httpresult) {
		// 访问中
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Error(httptaskresult httpresult) {
		// 访问错误
		UleLog.debug(TAG, "Error");

        // 服务器异常
        if (_retryAble && _count > 0) {
        	
        	//可以重试，对运行次数进行-1操作
            _count--;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
            	
            	// 对方法进行重写
                @Override
                public void run() {
                    // Cancelled first: the current run still finishes, and the timer thread stops
                    // after it, even if sending the message throws.
                    timer.cancel();

                    try {
                        Handler httphander = getHttpTaskHandler();
                        //启动EVENT消息，会在发送消息线程中进行运行
                        Message mess = httphander.obtainMessage(TASK_RETY_MSG);
                        //发送起始请求消息
                        httphander.sendMessage(mess);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, _delay); // 延迟一段时间后，重新发起访问
        } else {

            // 失败事件
    		if(serviceLinstener != null){
    			serviceLinstener.Failure(httpresult);
    		}
        }
	}
	
	@Override
	public void Complete(httptaskresult httpresult) {
		// 访问成功
		UleLog.debug(TAG, "Complete");
		
		UleLifePayUserViewModle item = null;
		
		// 服务器请求的结果
		try {

			// 获取数据内容
			String content = (String) httpresult.Response;

			// 根据结果Json 创建
			JSONObject jsn = new JSONObject(content);

			// 获取请求结果
			item = new UleLifePayUserViewModle(jsn);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			// 数据异常
			httpresult.Message = e.getMessage();
            // With the parse error text now in Message, a final Failure reports why the response
            // was rejected. While retries remain, Error schedules another attempt instead.
            Error(httpresult);
            return;
		}
		
		// 成功之后
		if(serviceLinstener != null){
			serviceLinstener.Success(httpresult, item);
		}
	}

	@Override
	protected String initPostParams() {
		// UTF-8 is supported on every Java platform, so the exception branch of getEncodeParams is
		// out of reach from here.
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	/**
	 * The body is rebuilt each time initPostParams is called. userinfo is serialized with Gson,
	 * the JSON is encrypted with aesKey and iv, and the result is sent as p. getEncodeParams then
	 * URL-encodes p and user_token.
	 */
	protected Map<String, String> initPostParamsMap() {
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		
		Gson gson = new Gson();
		// Gson writes the whole UserInfo object; a null userinfo becomes the JSON text null rather
		// than throwing here.
		String json = gson.toJson(userinfo);
		// 用户信息Json经AES256 CBC加密后作为参数p
		String p =  AES256CbcEncry.encode(aesKey,iv,json);
		
		// Only two entries are sent. Unlike the coupon list service, the inherited clmID, marketID
		// and baseInfo are not added to this body.
		paramsMap.put("p", p);
		paramsMap.put("user_token", user_token);
		return paramsMap;
	}
	
	/**
	 * For {p=a+b/, user_token=t} this gives p=a%2Bb%2F&user_token=t in map order. Characters such
	 * as '+' and '/' are percent-encoded, so they come through form decoding intact. The trailing
	 * '&' is removed, and an empty map gives the empty string.
	 */
	protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String key = (entry.getKey() == null ? "" : entry.getKey());
				encodedParams.append(URLEncoder.encode(key, paramsEncoding));
				encodedParams.append('=');
				String value = (entry.getValue() == null ? "" : entry.getValue());
				encodedParams.append(URLEncoder.encode(value, paramsEncoding));
				encodedParams.append('&');
			}
			String strend = encodedParams.toString();
			// Without this check, an empty builder would make substring run with an end index of
			// -1 and throw.
			return strend.equals("") ? "" : encodedParams.toString().substring(0, encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}
	
	@Override
	protected String initQueryParams() {
		return "";
	}

    /**
     * 签名参数
     * @param escOrderId
     * @param payPwd
     * @param userID
     * @return
     */
    public static String buildSignParam(String escOrderId, String payPwd, String userID) {
        // Joins the three values in fixed order without encoding. For example o1, p and u give
        // escOrderId=o1&payPwd=p&userID=u, and a null value appears as the text null.
        String params = "escOrderId=" + escOrderId;
        params += "&payPwd=" + payPwd;
        params += "&userID=" + userID;
        return params;
    }
	// 监听函数
	public void setLoginLifePayServiceLinstener(LoginLifePayServiceLinstener l) {
		// Replaces any earlier listener; with null, callbacks only log.
		serviceLinstener = l;
	}
}
