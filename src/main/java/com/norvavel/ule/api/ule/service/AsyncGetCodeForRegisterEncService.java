/*
 * Requests a registration code by posting mobileNumber, sign and signType to the
 * getCodeForRegisterEnc endpoint through the inherited async HTTP task, then reports to one
 * listener. The base class drives the calls. Start is forwarded to the listener. Complete parses
 * the response text into a ResultViewModle. Error either schedules a retry or reports Failure.
 * Parse failures in Complete are passed into Error, so they use the same retry count as transport
 * errors. The post body is initPostParamsMap encoded by getEncodeParams, and the query string
 * stays empty.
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

public class AsyncGetCodeForRegisterEncService extends BaseAsyncService
{
	private static final String TAG = "AsyncGetCodeForRegisterEncService";
	/**
	 * These start as empty strings and the constructor overwrites all three. A null passed in is
	 * sent as an empty value, because getEncodeParams replaces null with "".
	 */
	private String mobileNumber = "";
	private String sign = "";
	private String signType = "";

	public AsyncGetCodeForRegisterEncService(String Server
			,AppInfo app,UserInfo user,DeviceInfo device,String clm_id,String market_id,String base_info
			,String mobileNumber
			,String sign
			,String signType) 
	{
		super("/api/user/getCodeForRegisterEnc.do",Server,app,user,device,clm_id,market_id,base_info);
		this.mobileNumber = mobileNumber;
		this.sign = sign;
		this.signType = signType;
	}

	@Override
	public void Error(httptaskresult result) 
	{
		UleLog.debug(TAG,"Error");
		// Retries while the inherited _count is positive. With _count at 2, the first two errors
		// each schedule a retry and the third reaches Failure.
		if(_retryAble && _count > 0)
		{
			_count--;
			Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{
				@Override
				public void run() 
				{
					// Cancelling inside run stops the timer's thread after this single shot. The
					// retry itself is handed to the HTTP task handler as a TASK_RETY_MSG message.
					timer.cancel();
					try 
					{
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) 
					{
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
	public void Complete(httptaskresult result)
	{
		UleLog.debug(TAG,"Complete");

		ResultViewModle item;
		try 
		{
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ResultViewModle(js);
		} catch (Exception e) 
		{
			UleLog.excaption(e);
			// Copying the exception text into result.Message lets the listener's Failure see why
			// parsing failed once retries run out.
			result.Message = e.getMessage();
			Error(result);
			return;
		}

		if (serviceLinstener != null)
		{
			serviceLinstener.Success(result, item);
		}

	}


	@Override
	protected String initPostParams() 
	{
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	
	
	protected Map<String, String> initPostParamsMap() 
	{
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobileNumber", mobileNumber);
		paramsMap.put("sign", sign);
		paramsMap.put("signType", signType);

		return paramsMap;
	}
	/**
	 * Joins URL-encoded key=value pairs with '&', in HashMap iteration order, which is
	 * unspecified. Null keys or values become empty strings. For a mobileNumber of "138 0", the
	 * pair is mobileNumber=138+0.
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
			// Drops the trailing '&' left by the loop. An empty map gives an empty string.
			return encodedParams.toString().equals("")?"":encodedParams.toString().substring(0, encodedParams.toString().length()-1);

		}catch (UnsupportedEncodingException uee) 
		{
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() 
	{
		return "";
	}

	public interface GetCodeForRegisterEncServiceLinstener
	{
		void Start(httptaskresult result);
		void Success(httptaskresult result, ResultViewModle item);
		void Failure(httptaskresult result);
	}

	protected GetCodeForRegisterEncServiceLinstener serviceLinstener;

	
	/**
	 * Until this is called, Start, Success and Failure events are dropped, because each callback
	 * checks for a null listener.
	 */
	public void setGetCodeForRegisterEncServiceLinstener(GetCodeForRegisterEncServiceLinstener linstener)
	{
		serviceLinstener = linstener;
	}
	
}
