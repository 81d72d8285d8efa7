/*
 * Asks /api/order/plCheckCombineOrder.do, over HTTPS, about one user's order and passes the reply
 * to a listener as a ResultViewModle. The form body holds userID and escOrderId plus the base
 * class's clmID, marketID and baseInfo, and it is URL-encoded as UTF-8. The base service drives
 * the calls: Start, then Complete or Error. Complete parses the JSON reply, and any parse failure
 * is handed to Error. Error retries on a timer until _count runs out, then calls Failure.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 请求地址：
 *       /api/order/plCheckCombineOrder.do
 *
 */
public class AsyncPlCheckCombineOrderService extends BaseAsyncService {
	
	private static final String TAG = "AsyncPlCheckCombineOrderService";

	public AsyncPlCheckCombineOrderService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info, String userID, String escOrderId){
		super("/api/order/plCheckCombineOrder.do", Server, app, user,
				device, clm_id, market_id, base_info);

		this.userID = userID;
		this.escOrderId = escOrderId;

		// Set after super() so it takes effect for this request whatever the base constructor
		// assigned.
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
    	
    	// With _count 1, the first error schedules one retry after _delay and the second calls
    	// Failure. No retry happens while _retryAble is false.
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
						// Cancelling in finally ends this single-use Timer's thread even if
						// obtaining or sending the message throws.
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
    	ResultViewModle item = null;
		// Any exception while reading or parsing the response goes to Error with result left as it
		// is, so the retry-or-Failure path follows. Success is never called with a null item.
		try {
			content = (String)result.Response;

			JSONObject js = new JSONObject(content);
			item = new ResultViewModle(js);
		} catch (Exception e) {
			e.printStackTrace();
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
		// A HashMap accepts null values here, and getEncodeParams later encodes any null value as
		// an empty string.
		Map<String, String> paramsMap = new HashMap<String, String>();
		
		paramsMap.put("userID", userID);
		paramsMap.put("escOrderId", escOrderId);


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
			// Each pair becomes URL-encoded key=value followed by '&', and the last '&' is
			// trimmed. For example, {userID: "u 1"} gives "userID=u+1".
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
	
	protected PlCheckCombineOrderServiceLinstener serviceLinstener;

	private String userID = "";

	private String escOrderId = "";
	
	public void setOnPlCheckCombineOrderServiceLinstener(PlCheckCombineOrderServiceLinstener serviceLinstener){
		this.serviceLinstener = serviceLinstener;
	}
	
	public interface PlCheckCombineOrderServiceLinstener {
		
		void Start(httptaskresult result);
		
		void Success(httptaskresult result, ResultViewModle item);
		
		void Failure(httptaskresult result);
	}
}
