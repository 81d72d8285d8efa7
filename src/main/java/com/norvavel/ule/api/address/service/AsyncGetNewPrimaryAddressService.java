/*
 * Fetches a user's default address from /api/user/getDefaultAddress.do, sending userID as a UTF-8
 * form field and parsing the reply into a GetNewPrimaryAddressModel. The listener set through
 * setGetNewPrimaryAddressServiceLinstener receives Start, then either Success with the parsed
 * model or Failure after Error has used up its retries. Retries are scheduled on a timer that runs
 * once and posts TASK_RETY_MSG to the base class's task handler after _delay milliseconds.
 */
package com.norvavel.ule.api.address.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.domain.GetNewPrimaryAddressModel;
import com.norvavel.ule.common.address.rdomain.RGetNewPrimaryAddressModel;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncGetNewPrimaryAddressService extends BaseAsyncService {
	
private final static String TAG = "AsyncGetNewPrimaryAddressService";
	
	protected GetNewPrimaryAddressServiceLinstener serviceLinstener;
	/**
	 * Held for the life of the service and read when the body is built, so changing its userID
	 * before then changes what is sent.
	 */
	private RGetNewPrimaryAddressModel rGetNewPrimaryAddressModel = null;

	//构造函数
	public AsyncGetNewPrimaryAddressService(String Server, AppInfo app, 
    		UserInfo user, DeviceInfo device, String clm_id, String market_id,String base_info,
    		RGetNewPrimaryAddressModel rGetNewPrimaryAddressModel) {
		super("/api/user/getDefaultAddress.do", Server, app, user, device, clm_id, market_id,base_info);
		this.rGetNewPrimaryAddressModel = rGetNewPrimaryAddressModel;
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
		
    	// A parse failure from Complete also arrives here, so a bad reply draws on the same _count
    	// as any other error.
    	if (_retryAble && _count > 0) {
            _count--;

            final Timer t = new Timer();

            t.schedule(new TimerTask() {

                @Override
                public void run() {
                    t.cancel();
                    try {
                        // If getting the handler or sending throws, the exception is only printed;
                        // neither a retry nor Failure follows.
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
		
		GetNewPrimaryAddressModel item = null;
		
		try {

            String content = (String) result.Response;

            Gson gson = new Gson();

            // Gson maps the JSON onto the model's fields by name. Unknown keys are ignored, and
            // missing ones keep their defaults.
            item = gson.fromJson(content, GetNewPrimaryAddressModel.class);
        } catch (Exception ex) {

            ex.printStackTrace();

            result.Message = ex.getMessage();

            Error(result);

            return;
        }
		
		 // Runs only after a successful parse. The catch returns early, so Success and Error never
		 // both fire for one Complete.
		 if (serviceLinstener != null) {
	            serviceLinstener.Success(result, item);
	        }
	}

	@Override
	protected String initPostParams() {
		
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	
	/**
	 * Returns a new map on each call, holding only userID.
	 */
	protected Map<String, String> initPostParamsMap(){
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		
		Gson gson = new Gson();
	    String p = gson.toJson(rGetNewPrimaryAddressModel);
	      
	    UleLog.info(TAG, "p " + p);
	  
	    // A null userID passes here but makes URLEncoder.encode throw a NullPointerException
	    // inside getEncodeParams.
	    paramsMap.put("userID", rGetNewPrimaryAddressModel.userID);
	    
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
	            // Cuts the last character, which is always the '&' appended after the final pair,
	            // so "userID=u1&" becomes "userID=u1".
	            return encodedParams.toString().equals("") ? ""
	                    : encodedParams.toString().substring(0, encodedParams.toString().length() - 1);
	
	        } catch (UnsupportedEncodingException uee) {
	            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
	        }
	    }

	@Override
	protected String initQueryParams() {
		return "";
	}
	
	   /**
	    * Replaces any earlier listener. Leaving it null means results are logged but reported to
	    * no one.
	    */
	   public void setGetNewPrimaryAddressServiceLinstener(GetNewPrimaryAddressServiceLinstener l){
	    	serviceLinstener = l;
	    }
	    
	    public  static interface GetNewPrimaryAddressServiceLinstener{
	        void Start(httptaskresult result);
	        void Success(httptaskresult result, GetNewPrimaryAddressModel item);
	        void Failure(httptaskresult result);
	    }

}
