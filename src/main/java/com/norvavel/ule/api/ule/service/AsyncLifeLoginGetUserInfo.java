/*
 * Fetches a user's account details over HTTPS using an access token, a user id and a mobile number
 * sent as encoded query parameters, and hands the parsed PpcaUserInfoModle to a listener. The
 * constructor stores the three values and enables isHttps. initQueryParams builds the query string
 * from them, and initPostParams sends no body. Complete either reports Success, or puts the parse
 * error text into httpresult.Message and calls Error. Error schedules a retry through the task
 * handler while _count allows and otherwise reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.service.BasePpcaAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.PpcaUserInfoModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 *Ule平台Ppca账户用户信息查询
 */
public class AsyncLifeLoginGetUserInfo extends BasePpcaAsyncService {
	
	//Log的Tag
	private static final String TAG = "AsyncLifeLoginGetUserInfo";

	public interface LoginLifePpcaServiceLinstener {
		//开始访问
		public void Start(httptaskresult result);

		//错误停止访问
		public void Failure(httptaskresult result);

		//获取数据
		public void Success(httptaskresult result, PpcaUserInfoModle item);
	}

	protected LoginLifePpcaServiceLinstener serviceLinstener;
	
	//access_token
	private String access_token = "";
	
	//用户Id
	private String userId = "";
	
	//电话号码
	private String mobile = "";
	
	/**
	 *  服务初始化
	 * @param Server		Server名称
	 * @param app			App信息
	 * @param user			User信息
	 * @param device		Device信息
	 * @param clm_id		clmID
	 * @param market_id		市场Id
	 * @param base_info		base信息
	 * @param access_token	access_token
	 * @param userid		用户Id
	 * @param mobile		电话号码
	 */
	public AsyncLifeLoginGetUserInfo(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info,String access_token,String userid,String mobile) {
		
		//初始化访问API
		super(ConstData.API_URL_loginBandGetUserInfo,Server, app, user, device, clm_id, market_id,
				base_info);

		this.access_token = access_token;
		
		// The constructor parameter userid is stored here, and initQueryParams sends it under the
		// key userId.
		this.userId = userid;
		
		this.mobile = mobile;
		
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
            // One Timer per retry fires once after _delay milliseconds and only posts
            // TASK_RETY_MSG to the handler, leaving the actual restart to that handler.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
            	
            	// 对方法进行重写
                @Override
                public void run() {

                    try {
                        Handler httphander = getHttpTaskHandler();
                        
                        //启动EVENT消息，会在发送消息线程中进行运行
                        Message mess = httphander.obtainMessage(TASK_RETY_MSG);
                        
                        //发送起始请求消息
                        httphander.sendMessage(mess);
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Cancelling in finally ends the timer thread after its one run, whether
                        // or not getting the handler or sending the message threw.
                        timer.cancel();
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
		
		// Null only on the exception path, which returns before Success, so Success always
		// receives a built PpcaUserInfoModle.
		PpcaUserInfoModle item = null;
		
		// 服务器请求的结果
		try {

			// 获取数据内容
			String content = (String) httpresult.Response;

			// 根据结果Json 创建
			JSONObject jsn = new JSONObject(content);

			// 获取请求结果
			item = new PpcaUserInfoModle(jsn);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			// 数据异常
			httpresult.Message = e.getMessage();
            // Any failure above, including a Response that is not a String or is not valid JSON,
            // comes here with its text in Message. It counts against the same retry budget as a
            // network error.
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
		// No body: all three values travel in the query string built below.
		return "";
	}
	
	@Override
	protected String initQueryParams() {
		// Values are URL-encoded as UTF-8. access_token "t", userid "7" and mobile "m1" give
		// "?access_token=t&userId=7&mobile=m1". A null field appears as the text "null".
		StringBuilder sb = new StringBuilder();
		sb.append("?");
		sb.append("access_token=")
		.append(BaseAsyncService.encodeFormValue(access_token))
		.append("&userId=")
		.append(BaseAsyncService.encodeFormValue(userId))
		.append("&mobile=")
		.append(BaseAsyncService.encodeFormValue(mobile));
		return sb.toString();
	}
	
	// 监听函数
	public void setLoginLifePpcaServiceLinstener(LoginLifePpcaServiceLinstener l) {
		// Replaces any earlier listener; with null, Start, Failure and Success only log.
		serviceLinstener = l;
	}
}
