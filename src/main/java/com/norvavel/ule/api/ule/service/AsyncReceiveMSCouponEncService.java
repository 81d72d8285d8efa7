/*
 * Sends an MS channel coupon claim to /api/user/receiveMSCouponEnc.do, with the request object
 * carried in encrypted form. The constructor keeps the key, the vector and the request;
 * initPostParamsMap serializes and encrypts that request only when the body is built, and
 * getEncodeParams URL-encodes the result. The base class then calls Start, Progress, Complete or
 * Error, and these forward to the single listener. Complete turns the JSON reply into a
 * GetCouponEncModle, and a parse failure is routed through Error, which may schedule a retry
 * before reporting Failure.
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
import com.norvavel.ule.common.base.domain.GetCouponEncModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RReceiveMSCouponEnc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**<fontcolor='red'>描述：MS渠道领取领劵</font><p>*/
public class AsyncReceiveMSCouponEncService extends BaseAsyncService {
	private static final String TAG = "AsyncReceiveMSCouponEncService";
	/**
	 * While this is null, the callbacks only log.
	 */
	protected ReceiveMSCouponEncServiceLinstener serviceLinstener;										
	//加密key
	private String aesKey;
	//加密向量
	private byte[] iv;
	
	/**
	 * Read only when initPostParamsMap runs, so changes made to this object before that call are
	 * included in what is sent.
	 */
	private RReceiveMSCouponEnc rReceiveMSCouponEnc;
	
	/**
	 * aesKey and iv are kept as given and used only to encrypt the request object into the p parameter.
	 */
	public AsyncReceiveMSCouponEncService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info,String aesKey,byte[] iv,RReceiveMSCouponEnc rReceiveMSCouponEnc) {
		super("/api/user/receiveMSCouponEnc.do", Server, app, user, device, clm_id, market_id, base_info);
		this.aesKey = aesKey;
		this.iv = iv;
		this.rReceiveMSCouponEnc = rReceiveMSCouponEnc;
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
		// Each retry takes one from _count; once it reaches zero, or retrying is off, the listener
		// gets Failure with the same result.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(
					new TimerTask() {
						@Override
						public void run() {
							// Cancels the one-shot Timer from inside its task so its thread can
							// end after the retry message is posted.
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
		GetCouponEncModle item;
		try {
			// A response that is not a String throws here and is handled like malformed JSON.
			String content = (String) result.Response;			
			JSONObject jsn = new JSONObject(content);
			item = new GetCouponEncModle(jsn);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Puts the parse error's text on the result, so a Failure that follows carries that
			// message.
			result.Message = e.getMessage();
			this.Error(result);
			return;
		}
		
		if(serviceLinstener!=null) 
			serviceLinstener.Success(result,item);
	}

	@Override
	protected String initPostParams(){
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	
	/**
	 * clmID, marketID and baseInfo are sent in plain text. Only the request object is encrypted:
	 * Gson turns it into JSON, that JSON is encrypted with key aesKey and vector iv, and the result is
	 * sent as p.
	 */
	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);		
		Gson gson = new Gson();
		String json = gson.toJson(rReceiveMSCouponEnc);
		// Only the literal label is logged, not the JSON or the encrypted value.
		UleLog.info( TAG, "p");
		//加密request
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		paramsMap.put("p", p);
		return paramsMap;
	}
	
	/**
	 * URL-encodes each key and value, with null taken as empty, joins them with & and drops the
	 * trailing &; the HashMap sets the order, and an empty map gives an empty string.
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
            return  (encodedParams.toString().equals("") ? "" : encodedParams.toString().substring(0, encodedParams.toString().length() - 1));   
        } catch (UnsupportedEncodingException uee) {  
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);  
        }  
    } 
	
	@Override
	protected String initQueryParams() {
		return "";
	}
			
	public void setReceiveMSCouponEncServiceLinstener(
			ReceiveMSCouponEncServiceLinstener l) {
		serviceLinstener = l;
	}
	/**
	 * Success receives the model parsed in Complete; Failure is called only after retries are used
	 * up.
	 */
	public interface ReceiveMSCouponEncServiceLinstener {

		void Start(httptaskresult result);	

		void Failure(httptaskresult result);

		void Success(httptaskresult result, GetCouponEncModle pl);
	}
}
