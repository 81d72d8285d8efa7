/*
 * Requests an access token over HTTPS by sending appid and secret as query parameters, and parses
 * the reply into an AccessTokenInfo for a listener. The constructor stores the two values and
 * turns on isHttps after super returns. initQueryParams builds the query, and initPostParams sends
 * no body. Complete reports Success. On a parse error it copies the exception message into
 * httpresult and calls Error, which retries through the task handler while _count allows and
 * otherwise reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BasePpcaAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AccessTokenInfo;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Ule平台生活账户授权
 */
public class AsyncLifeAuthorization extends BasePpcaAsyncService {
	
	//Log的Tag
	private static final String TAG = "AsyncLifeAuthorization";

	public interface LoginLifeAuthorizationLinstener {
		//开始访问
		public void Start(httptaskresult result);

		//错误停止访问
		public void Failure(httptaskresult result);

		//获取数据
		public void Success(httptaskresult result, AccessTokenInfo item);
	}

	protected LoginLifeAuthorizationLinstener serviceLinstener;
	
	private String appid = "";

	private String secret = "";

	public AsyncLifeAuthorization(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info,String appid ,String secret) {
		
		//初始化访问API
		super(ConstData.API_URL_loginAuthorization,Server, app, user, device, clm_id, market_id,
				base_info);

		// Both values are kept as passed and read only when initQueryParams builds the request.
		this.appid = appid;
		
		this.secret = secret;
		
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

                    // Cancelling from inside the running task is allowed: this run still completes
                    // and the timer thread ends afterwards, so an exception from the handler
                    // leaves no live timer.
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
		
		AccessTokenInfo item = null;
		
		// 服务器请求的结果
		try {

			// 获取数据内容
			String content = (String) httpresult.Response;

			// 根据结果Json 创建
			JSONObject jsn = new JSONObject(content);

			// 获取请求结果
			item = new AccessTokenInfo(jsn);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			// 数据异常
			httpresult.Message = e.getMessage();
            // httpresult.Message now carries the exception text, so if no retry is left, the
            // listener's Failure can see why the body was rejected.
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
		// Empty because this request carries everything in the query string.
		return "";
	}
	
	@Override
	protected String initQueryParams() {
		// For appid a1 and secret s this returns ?appid=a1&secret=s. The values are appended
		// exactly as given, and a null one appears as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("?");
		sb.append("appid=")
		.append(appid)
		.append("&secret=")
		.append(secret);
		return sb.toString();
	}
	
	// 监听函数
	public void setLoginLifeAuthorizationLinstener(LoginLifeAuthorizationLinstener l) {
		// Replaces any earlier listener; with null, callbacks only log.
		serviceLinstener = l;
	}
}
