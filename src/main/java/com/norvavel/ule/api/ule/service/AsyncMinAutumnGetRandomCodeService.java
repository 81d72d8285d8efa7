/*
 * Requests a random code as JSON from the same path the image service uses, posting type=0 with
 * the caller's userOnlyId. The reply is parsed into a MinAutumnRandomCodeModle for the listener. A
 * reply that is not a String, or is not valid JSON, goes to Error, so it can use up a retry before
 * the listener sees Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.MinAutumnRandomCodeModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncMinAutumnGetRandomCodeService extends BaseAsyncService {
	private static final String TAG = "AsyncMinAutumnGetRandomCodeService";
	/**
	 * Public and read by initPostParamsMap each time it runs, so assigning it later changes the
	 * posted value.
	 */
	public String userOnlyId = "";
	protected onGetRandomCodeServiceLinstener serviceLinstener;

	public AsyncMinAutumnGetRandomCodeService(String Server, AppInfo app, UserInfo user, DeviceInfo device, 
			String clm_id,String market_id,String base_info,String userOnlyId) {
		super("/secKill/getRandomCode", Server, app, user, device,  clm_id,market_id,base_info);
		this.userOnlyId = userOnlyId;
		
	}
	
	public static interface onGetRandomCodeServiceLinstener{		
		public void Start(httptaskresult result);

		public void Success(httptaskresult result,MinAutumnRandomCodeModle item);

		public void Failure(httptaskresult result);
	}

	/**
	 * While _retryAble holds and _count is positive, one retry is spent and TASK_RETY_MSG is
	 * posted after _delay from a one-shot Timer; otherwise the listener gets Failure.
	 */
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		if (this._retryAble && this._count > 0) {
			this._count--;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					timer.cancel();
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, this._delay);
		} else {
			if (this.serviceLinstener != null)
				this.serviceLinstener.Failure(result);
		}
	}

	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (this.serviceLinstener != null)
			this.serviceLinstener.Start(result);
	}

	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	/**
	 * The cast, the JSON parse and the model construction share one try block, so a failure in any
	 * of them goes to Error instead of Success.
	 */
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");		
		String content;
		MinAutumnRandomCodeModle item;
		try {			
			content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new MinAutumnRandomCodeModle(js);
		} catch (Exception e) {
			e.printStackTrace();
			Error(result);
			return;
		}

		if (this.serviceLinstener != null) {			
			this.serviceLinstener.Success(result,item);
			
		}
	}

	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	
	/**
	 * type is always "0". Because a HashMap keeps no fixed order, the body may read
	 * type=0&userOnlyId=… or the reverse.
	 */
	protected Map<String, String> initPostParamsMap() {
		 Map<String, String> paramsMap = new HashMap<String,String>();
		 paramsMap.put("type", "0");
		 paramsMap.put("userOnlyId", userOnlyId);
		 return paramsMap;
	}
	
	/**
	 * Keys and values are URL-encoded in the given charset, nulls are sent as "", and the trailing
	 * '&' is removed. For example, userOnlyId "a b" is sent as userOnlyId=a+b, and an empty map
	 * gives "".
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
	        return (encodedParams.toString().equals("") ? "" : encodedParams.toString().substring(0, encodedParams.toString().length() - 1));
	    } catch (UnsupportedEncodingException uee) {
	        throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
	    }
	}
	
	@Override
	protected String initQueryParams() {
		return "";
	}
	
	/**
	 * Replaces any earlier listener.
	 */
	public void setOnGetRandomCodeServiceLinstener(onGetRandomCodeServiceLinstener serviceLinstener)
	{
		this.serviceLinstener = serviceLinstener;
	}
}
