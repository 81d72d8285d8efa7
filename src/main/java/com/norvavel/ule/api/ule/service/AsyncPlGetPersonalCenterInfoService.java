/*
 * Fetches personal-center data from /api/payment/plGetPersonalCenterInfo.do and gives it to a
 * listener as a PlGetPersonalCenterInfoModel. The form body holds usrOnlyid, phone, from and
 * fromClass plus the base class's clmID, marketID and baseInfo, URL-encoded as UTF-8, and the
 * query string is empty. The base service calls Start, then Complete or Error. Complete parses the
 * JSON and calls Success, and parse failures go through Error. Error retries after a delay while
 * _count allows, then calls Failure.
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
import com.norvavel.ule.common.ule.domain.PlGetPersonalCenterInfoModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 请求地址：
 *       /api/payment/plGetPersonalCenterInfo.do
 *
 */
public class AsyncPlGetPersonalCenterInfoService extends BaseAsyncService {
	
	private static final String TAG = "AsyncPlGetPersonalCenterInfoService";
	
	public AsyncPlGetPersonalCenterInfoService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info, String usrOnlyid, String phone, String from, String fromClass){
		super("/api/payment/plGetPersonalCenterInfo.do", Server, app, user,
				device, clm_id, market_id, base_info);

		this.usrOnlyid = usrOnlyid;
		this.phone = phone;
		this.from = from;
		this.fromClass = fromClass;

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
    	
    	// Retries only while retries are enabled and _count is above zero, taking one from _count
    	// each time. For example, with _count 3 the fourth consecutive error reaches Failure.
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
					}
					// Reached after the catch, so the one-shot Timer is cancelled and its thread
					// ended even when posting the retry message throws an Exception.
					timer.cancel();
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
    	PlGetPersonalCenterInfoModel item = null;
		// A non-String response, invalid JSON or a failing model constructor all go to Error with
		// result unchanged, which may retry the request. Only a parsed model reaches Success.
		try {
			content = (String)result.Response;

			JSONObject js = new JSONObject(content);
			item = new PlGetPersonalCenterInfoModel(js);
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
		// All seven fields are always sent. Null values are encoded as empty by getEncodeParams
		// rather than being left out.
		Map<String, String> paramsMap = new HashMap<String, String>();
		
		paramsMap.put("usrOnlyid", usrOnlyid);
		paramsMap.put("phone", phone);
		paramsMap.put("from", from);
		paramsMap.put("fromClass", fromClass);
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
			// URL-encodes each key and value as UTF-8 and joins them with '&', trimming the
			// trailing one. Order follows HashMap iteration, and an empty map returns "".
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
	
	protected PlGetPersonalCenterInfoServiceLinstener serviceLinstener;

	private String usrOnlyid = "";

	private String phone = "";

	private String from = "";

	/**
	 * The constructor always assigns this field, even when given null, so this default never
	 * reaches a request built through that constructor.
	 */
	private String fromClass = "PersonalCenter";
	
	public void setOnPlGetPersonalCenterInfoServiceLinstener(PlGetPersonalCenterInfoServiceLinstener serviceLinstener){
		this.serviceLinstener = serviceLinstener;
	}
	
	public interface PlGetPersonalCenterInfoServiceLinstener {
		
		void Start(httptaskresult result);
		
		void Success(httptaskresult result, PlGetPersonalCenterInfoModel item);
		
		void Failure(httptaskresult result);
	}
}
