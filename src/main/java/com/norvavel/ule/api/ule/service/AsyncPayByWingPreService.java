/*
 * Sends one order's pay request to /api/payment/payByWingPre.do and delivers the reply to a
 * registered listener as a PayByWingPreModel. The base service asks initPostParams for the form
 * body, which is built from userID and escOrderId by initPostParamsMap and getEncodeParams, and
 * asks initQueryParams for the query string, which is empty. It then reports back through Start,
 * Progress, Error and Complete. Complete parses the reply and calls Success. Error either
 * schedules a retry or calls Failure.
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
import com.norvavel.ule.common.ule.domain.PayByWingPreModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 请求地址：
 *       /api/payment/payByWingPre.do
 *
 */
public class AsyncPayByWingPreService extends BaseAsyncService {
	
	private static final String TAG = "AsyncPayByWingPreService";

	public AsyncPayByWingPreService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info, String pUserID, String pEscOrderId){
		super("/api/payment/payByWingPre.do", Server, app, user,
				device, clm_id, market_id, base_info);

		this.userID = pUserID;
		this.escOrderId = pEscOrderId;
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
    	
    	// Retries only while the base class allows them and _count is positive, and each error
    	// uses up one. For example, with _count 2 the first two errors each schedule a retry, and
    	// the third calls Failure.
    	if(_retryAble && _count > 0) {
			// retry
    		_count --;
    		final Timer timer = new Timer();
    		timer.schedule(new TimerTask() {			
				@Override
				public void run() {
					// Each error creates a new Timer, so the Timer is cancelled from inside its
					// only task to let its thread end. A non-daemon Timer thread would otherwise
					// stay alive.
					timer.cancel();
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
		    			h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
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
    	PayByWingPreModel item = null;
		// A failed cast, JSON parse or model construction stores the exception message in result.
		// The result then goes through Error, so it may be retried instead of failing at once.
		// Success is reached only when parsing succeeds.
		try {
			content = (String)result.Response;

			JSONObject jsn = new JSONObject(content);
			item = new PayByWingPreModel(jsn);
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
	
	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userID", userID);
		paramsMap.put("escOrderId", escOrderId);
		paramsMap.put("appType", "Android");
		paramsMap.put("channel", "");
		paramsMap.put("presellType", "");
		paramsMap.put("mobileNo", "");

		return paramsMap;
	}

	/**
	 * 将参数MAP编码成请求字符串
	 */
	protected String getEncodeParams(Map<String, String> params,
			String paramsEncoding) {

		StringBuilder encodedParams = new StringBuilder();
		try {
			// Joins URL-encoded key=value pairs with '&' and treats null keys or values as empty.
			// Pair order follows the HashMap and is not fixed. For example, {a: "x y"} becomes
			// "a=x+y&", and the final '&' is then cut off.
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
	
	/**
	 * May be null, in which case Start, Success and Failure are skipped silently.
	 */
	protected PayByWingPreServiceListener serviceLinstener;

	private String userID = "";

	private String escOrderId = "";
	
	public void setPayByWingPreServiceListener(PayByWingPreServiceListener payByWingPreServiceListener){
		this.serviceLinstener = payByWingPreServiceListener;
	}
	
	public interface PayByWingPreServiceListener {
		
		void Start(httptaskresult result);
		
		void Success(httptaskresult result, PayByWingPreModel item);
		
		void Failure(httptaskresult result);
	}
}
