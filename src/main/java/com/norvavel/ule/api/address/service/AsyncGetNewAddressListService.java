/*
 * Fetches a user's address list by posting only userID to /api/user/getAddressList.do and parsing
 * the reply into a GetNewAddressListModel for a GetNewAddressListServiceLinstener. A failed
 * request or an unparseable reply goes to Error. Error spends one of the inherited _count retries
 * by posting TASK_RETY_MSG after _delay, and calls Failure when no retries remain or retrying is
 * off. Progress only logs, so the listener hears only of Start, Success and Failure.
 */
package com.norvavel.ule.api.address.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;
import com.norvavel.ule.common.address.rdomain.RGetNewAddressListModel;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncGetNewAddressListService extends BaseAsyncService {
	
	private final static String TAG = "AsyncGetNewAddressListService";
	
	protected GetNewAddressListServiceLinstener serviceLinstener;
	/**
	 * Only its userID is sent, though the whole model is still serialized to JSON for the log.
	 */
	private RGetNewAddressListModel rGetNewAddressListModel = null;

	//构造函数
	public AsyncGetNewAddressListService(String Server, AppInfo app, 
    		UserInfo user, DeviceInfo device, String clm_id, String market_id,String base_info,
    		RGetNewAddressListModel rGetNewAddressListModel) {
		super("/api/user/getAddressList.do", Server, app, user, device, clm_id, market_id,base_info);
		this.rGetNewAddressListModel = rGetNewAddressListModel;
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
        if (serviceLinstener != null) {
            serviceLinstener.Start(result);
        }
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		
    	// Both conditions must hold: with _retryAble false, even a positive _count goes straight
    	// to Failure.
    	if (_retryAble && _count > 0) {
            _count--;

            final Timer t = new Timer();

            t.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Cancelled before the send. The timer stops further runs, but this run
                    // continues to the end, so the message is still posted.
                    t.cancel();
                    try {
                        Handler h = getHttpTaskHandler();

                        // 2046：通知任务处理器重新执行请求
                        Message msg = h.obtainMessage(TASK_RETY_MSG);

                        h.sendMessage(msg);
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }

                }

            }, _delay);
        } else {
	        if (serviceLinstener != null) {
	            serviceLinstener.Failure(result);
	        }
        }
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		
		GetNewAddressListModel item = null;
		
		try {

            // A Response that is not a String throws ClassCastException here and is handled as an
            // error.
            String content = (String) result.Response;

            Gson gson = new Gson();

            item = gson.fromJson(content, GetNewAddressListModel.class);
        } catch (Exception ex) {

            ex.printStackTrace();

            // Setting Message before Error keeps the parse error text on the same result object
            // that Failure later receives.
            result.Message = ex.getMessage();

            Error(result);

            return;
        }
		
		 // item is null here only when Gson returned null, as it does for an empty body.
		 if (serviceLinstener != null) {
	            serviceLinstener.Success(result, item);
	        }
	}

	@Override
	protected String initPostParams() {
		
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	
	protected Map<String, String> initPostParamsMap(){
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		
		Gson gson = new Gson();
	    String p = gson.toJson(rGetNewAddressListModel);
	      
	    UleLog.info(TAG, "p " + p);
	  
	    paramsMap.put("userID", rGetNewAddressListModel.userID);

		return paramsMap;
	}
	
	protected String getEncodeParams(Map<String, String> params, final String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            // With a single userID pair, "userID=42&" is trimmed to "userID=42"; an empty map
            // skips the substring and returns "".
            return encodedParams.toString().equals("") ? ""
                    : encodedParams.toString().substring(0, encodedParams.toString().length() - 1);

        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

	@Override
	protected String initQueryParams() {
		
		// All request data goes through initPostParams, so the query part stays empty.
		return "";
	}
	
	/**
	 * Replaces any earlier listener. Passing null silences every callback, because each one checks
	 * for null.
	 */
	public void setGetNewAddressListServiceLinstener(GetNewAddressListServiceLinstener l){
    	serviceLinstener = l;
    }
    
    public  static interface GetNewAddressListServiceLinstener{
        void Start(httptaskresult result);
        void Success(httptaskresult result, GetNewAddressListModel item);
        void Failure(httptaskresult result);
    }

}
