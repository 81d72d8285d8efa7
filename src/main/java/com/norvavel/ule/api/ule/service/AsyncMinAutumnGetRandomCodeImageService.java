/*
 * Fetches an image from the random code path by posting a single value field, then passes the
 * response, cast to a Bitmap, to a listener. initPostParamsMap and getEncodeParams build the body.
 * Errors either schedule a retry through the base class handler or end in Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncMinAutumnGetRandomCodeImageService extends BaseAsyncService {
	private static final String TAG = "AsyncMinAutumnGetRandomCodeService";
	/**
	 * Sent as the only form field; a null value is sent as an empty string.
	 */
	private String value;
	protected onGetRandomCodeImageServiceLinstener serviceLinstener;

	public AsyncMinAutumnGetRandomCodeImageService(String Server, AppInfo app, UserInfo user, DeviceInfo device, 
			String clm_id,String market_id,String base_info,String value) {
		super("/secKill/getRandomCode", Server, app, user, device,  clm_id,market_id,base_info);
		this.value = value;
	}
	
	public static interface onGetRandomCodeImageServiceLinstener{		
		public void Start(httptaskresult result);

		public void Success(httptaskresult result,Bitmap image);

		public void Failure(httptaskresult result);
	}

	/**
	 * While _retryAble holds and _count is positive, one retry is spent and TASK_RETY_MSG is
	 * posted after _delay; otherwise the listener gets Failure.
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
	 * The response must already be a Bitmap object. Any other type raises a ClassCastException and
	 * goes to Error, while null passes the cast and reaches Success.
	 */
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");		
		Bitmap content;
		
		try {			
			content = (Bitmap) result.Response;
		} catch (Exception e) {
			e.printStackTrace();
			Error(result);
			return;
		}

		if (this.serviceLinstener != null) {			
			this.serviceLinstener.Success(result,content);
		}
	}

	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	
	protected Map<String, String> initPostParamsMap() {
		 Map<String, String> paramsMap = new HashMap<String,String>();
		 paramsMap.put("value", value);
		 return paramsMap;
	}
	
	/**
	 * URL-encodes each key and value, turning null into "", joins the pairs with '&' and removes
	 * the trailing one; an empty map gives "". For example, value "a b&c" becomes value=a+b%26c.
	 * An UnsupportedEncodingException is rethrown as a RuntimeException.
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
	public void setOnGetRandomCodeImageServiceLinstener(onGetRandomCodeImageServiceLinstener serviceLinstener)
	{
		this.serviceLinstener = serviceLinstener;
	}
}
