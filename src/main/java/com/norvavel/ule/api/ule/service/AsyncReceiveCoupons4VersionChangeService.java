/*
 * Sends a coupon claim to /api/user/receiveCoupons4VersionChange.do through BaseAsyncService and
 * reports the outcome to one registered listener. The constructor stores the user ID, mobile,
 * token and sign, and initPostParams later turns them, with the fixed from and signType values,
 * into a URL-encoded form body; no query string is added. The base class drives the callbacks:
 * Start is passed on, Progress only logs, Complete parses the reply, and Error either schedules a
 * retry or reports Failure. A parse failure in Complete goes through Error, so it can also lead to
 * a retry.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.PlGetPersonalCenterInfoModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * <font color='red'>描述：领取优惠券，版本升级调用</font> 
 */
public class AsyncReceiveCoupons4VersionChangeService extends BaseAsyncService {
	private static final String TAG = "AsyncReceiveCoupons4VersionChangeService";
	/**
	 * Set through setOnReceiveCoupons4VersionChangeServiceLinstener; while it is null, every
	 * callback only logs and the results are dropped.
	 */
	protected ReceiveCoupons4VersionChangeServiceLinstener serviceLinstener;			
	
	/**用户ID*/
	private String userID		= "";
	/**用户绑定手机号*/
	private String mobile		= "";
	/**请求来源:app*/
	private String from			= "app";
	/**用户token*/
	private String userToken	= "";
	/**签名*/
	private String sign			= "";
	/**签名类型*/
	private String signType		= "2"; 

	/**
	 * Server, app, user, device and the three channel strings go to the base class unchanged; the
	 * four user values are kept for the body built in initPostParamsMap.
	 */
	public AsyncReceiveCoupons4VersionChangeService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info,String userID,String mobile,String userToken,String sign) {
		super("/api/user/receiveCoupons4VersionChange.do", Server, app, user, device, clm_id, market_id,
				base_info);
		this.userID = userID;
		this.mobile = mobile;
		this.userToken = userToken;
		this.sign = sign;
	}
	
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG,	"Start");
		if(serviceLinstener!=null) serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG,	"Progress");
	}

	@Override
	public void Error(final httptaskresult result) {
		UleLog.debug(TAG,	"Error");
		// Retries only while the base class allows it and _count is above zero, taking one from
		// _count each time, so _count bounds the number of retries; once it reaches zero the
		// listener gets Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(
					new TimerTask() {
						@Override
						public void run() {
							// A Timer keeps its own thread alive until it is cancelled, so
							// cancelling it inside the single run lets that thread end after the
							// retry message is posted.
							timer.cancel();
							try {
								Handler h = getHttpTaskHandler();
								Message msg = h
										.obtainMessage(TASK_RETY_MSG);
								h.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, _delay);
		} else if(serviceLinstener!=null) serviceLinstener.Failure(result);
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG,	"Complete");
		PlGetPersonalCenterInfoModel item;
		try {
			// Response is cast to String, so a non-string response throws here and is handled like
			// a JSON error, through Error.
			String content = (String) result.Response;			
			JSONObject js = new JSONObject(content);
			item = new PlGetPersonalCenterInfoModel(js);
			
		} catch (Exception e) {
			e.printStackTrace();
			this.Error(result);
			return;
		}
		
		// The parsed model is passed as ResultViewModle, which compiles only because
		// PlGetPersonalCenterInfoModel is that type.
		if(serviceLinstener!=null) 
			serviceLinstener.Success(result,item);
	}

	@Override
	protected String initPostParams(){
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	
	/**
	 * Six fixed keys; a null value is later sent as an empty string by getEncodeParams.
	 */
	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userID", userID);
		paramsMap.put("mobile", mobile);
		paramsMap.put("from", from);
		paramsMap.put("userToken", userToken);
		paramsMap.put("sign", sign);
		paramsMap.put("signType", signType);
		return paramsMap;
	}
	
	/**
	 * Joins the entries as key=value pairs separated by &, with each key and value URL-encoded and
	 * null taken as empty. Order follows the map, so a HashMap gives no fixed order; for example
	 * {from=app, signType=2} can give from=app&signType=2.
	 */
	protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {  
        StringBuilder encodedParams = new StringBuilder();  
        try {  
            for (Map.Entry<String, String> entry : params.entrySet()) {  
                encodedParams.append(URLEncoder.encode(entry.getKey() == null ? "" : entry.getKey(), paramsEncoding));  
                encodedParams.append('=');  
                encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding));  
                encodedParams.append('&');  
            }  
            // Every pair ends with &, so the final character is dropped; an empty map gives an
            // empty string.
            return  (encodedParams.toString().equals("") ? "" : encodedParams.toString().substring(0, encodedParams.toString().length() - 1));   
        } catch (UnsupportedEncodingException uee) {  
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);  
        }  
    } 
	
	@Override
	protected String initQueryParams() {
		return "";
	}

	
	public void setOnReceiveCoupons4VersionChangeServiceLinstener(
			ReceiveCoupons4VersionChangeServiceLinstener onReceiveCoupons4VersionChangeServiceLinstener) {
		this.serviceLinstener = onReceiveCoupons4VersionChangeServiceLinstener;
	}
	
	
	/**
	 * Builds the four values in a fixed order with no URL encoding, and a null appears as the text
	 * null; for example app, m, u, t gives from=app&mobile=m&userID=u&userToken=t.
	 */
	public static String buildSignParam(String from,String mobile,String userID,String userToken ){
		String s ="from=" + from;
		s+="&mobile=" + mobile;
		s+="&userID=" + userID;
		s+="&userToken=" + userToken;
		return s;
	}
	
	/**
	 * Start is called when the task starts, Failure once retries are spent, and Success with the
	 * parsed model.
	 */
	public interface ReceiveCoupons4VersionChangeServiceLinstener {

		void Start(httptaskresult result);	

		void Failure(httptaskresult result);

		void Success(httptaskresult result, ResultViewModle pl);
	}
}
