/*
 * Asks for the outcome of a wing payment by posting userID and paymentId to the getResultByWingPay
 * endpoint, and reports the parsed ResultViewModle to one listener. The inherited async task calls
 * Start, Error and Complete. Complete parses the response text, and failures there are sent into
 * Error with their message, so they share the timer-based retry count with transport errors. After
 * the last retry, or when retrying is disabled, Failure receives the result instead.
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

public class AsyncGetResultByWingPayService extends BaseAsyncService {
	/**
	 * Log lines from this class carry this tag, so search the logs for it rather than for the
	 * class name.
	 */
	private static final String TAG = "AsyncPayByWingPreService";
	
	/**
	 * Null until setGetResultByWingPayServiceListener is called. Every callback checks it, so
	 * events that happen before then are dropped.
	 */
	protected GetResultByWingPayServiceListener serviceLinstener;
	
	private String userID = "";
	private String paymentId = "";
	
	public AsyncGetResultByWingPayService(String Server
			,AppInfo app,UserInfo user,DeviceInfo device,String clm_id,String market_id,String base_info
			,String userID
			,String paymentId ) {
		super("/api/payment/getResultByWingPay.do",Server,app,user,device,clm_id,market_id,base_info);
		this.userID = userID;
		this.paymentId = paymentId;
	}
	
	

	@Override
	public void Start(httptaskresult result)
	{
		UleLog.debug(TAG,"Start");
		if(serviceLinstener != null)
		{
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result)
	{
		UleLog.debug(TAG,"Progress");
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG,"Error");
		// With _count at 3, three errors in a row each schedule a retry after _delay, and the
		// fourth calls Failure.
		if(_retryAble && _count > 0)
		{
			_count--;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// The timer is used once. Cancelling it frees its thread, and the message
					// posted next makes the base class rerun the request.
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
		}else
		{
			if(serviceLinstener != null)
			{
				serviceLinstener.Failure(result);
			}
		}

	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG,"Complete");
		ResultViewModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new ResultViewModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// Keeps the parse error text on the result, so a final Failure can show why the
			// response was rejected.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		
		if(serviceLinstener != null)
		{
			serviceLinstener.Success(result, item);
		}
	}
	
	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	
	/**
	 * Only two pairs are sent. A null userID or paymentId becomes an empty value in the encoded
	 * body.
	 */
	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>(); 
		paramsMap.put("userID", userID);
		paramsMap.put("paymentId", paymentId);
		return paramsMap;
    }


	
	/**
	 * URL-encodes each key and value and joins the pairs with '&'. For a userID of "u 1" and a
	 * paymentId of "p&2", the pairs are userID=u+1 and paymentId=p%262, in HashMap iteration
	 * order.
	 */
	protected   String getEncodeParams(Map<String, String> params, String paramsEncoding)
	{
		StringBuilder encodedParams = new StringBuilder();
		try 
		{
			for (Map.Entry<String, String> entry : params.entrySet()) 
			{
				encodedParams.append(URLEncoder.encode(entry.getKey() == null ? "" : entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding));
				encodedParams.append('&');      
			}
			// Strips the trailing '&'. An empty map yields an empty string.
			return encodedParams.toString().equals("")?"":encodedParams.toString().substring(0, encodedParams.toString().length()-1);

		} catch (UnsupportedEncodingException uee) 
		{
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	/**
	 * All request data travels in the post body, so the query string is empty.
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}

	public interface GetResultByWingPayServiceListener
	{
		void Start(httptaskresult result);
		void Success(httptaskresult result, ResultViewModle item);
		void Failure(httptaskresult result);
	}

	public void setGetResultByWingPayServiceListener(GetResultByWingPayServiceListener getResultByWingPayServiceListener) {
		this.serviceLinstener = getResultByWingPayServiceListener;
	}
}
