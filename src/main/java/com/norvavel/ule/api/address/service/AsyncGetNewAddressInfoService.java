/*
 * Looks up one address for a user by posting userID and addressid to /api/user/getAddressInfo.do
 * and parsing the reply into a GetNewAddressInfoModel. The caller registers a
 * GetNewAddressInfoServiceLinstener, and the overridden base hooks deliver Start, Success and
 * Failure to it. Complete reroutes its parse errors through Error, so they share the retry budget
 * held in _count.
 */
package com.norvavel.ule.api.address.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.domain.GetNewAddressInfoModel;
import com.norvavel.ule.common.address.rdomain.RGetNewAddressInfoModel;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncGetNewAddressInfoService extends BaseAsyncService {
	
	private final static String TAG = "AsyncGetNewAddressInfoService";
	
	protected GetNewAddressInfoServiceLinstener serviceLinstener;
	/**
	 * Must hold userID and addressid before the body is built. Both are encoded as they are, and a
	 * null model or null value throws.
	 */
	private RGetNewAddressInfoModel rGetNewAddressInfoModel = null;

	//构造函数
	public AsyncGetNewAddressInfoService(String Server, AppInfo app, 
    		UserInfo user, DeviceInfo device, String clm_id, String market_id,String base_info,
    		RGetNewAddressInfoModel rGetNewAddressInfoModel) {
		super("/api/user/getAddressInfo.do", Server, app, user, device, clm_id, market_id,base_info);
		this.rGetNewAddressInfoModel = rGetNewAddressInfoModel;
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
		
    	// Decrements before scheduling, so the retry count drops even if posting the message later
    	// fails.
    	if (_retryAble && _count > 0) {
            _count--;

            // Waits _delay milliseconds on a fresh Timer thread instead of blocking the thread
            // that reported the error.
            final Timer t = new Timer();

            t.schedule(new TimerTask() {

                @Override
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();

                        // 2046：通知任务处理器重新执行请求
                        Message msg = h.obtainMessage(TASK_RETY_MSG);

                        h.sendMessage(msg);
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    } finally {
                        // Runs whether or not the send threw, ending the timer's thread once this
                        // run returns.
                        t.cancel();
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
		
		GetNewAddressInfoModel item = null;
		
		// A ClassCastException from the cast or a JsonSyntaxException from Gson both land in the
		// catch. The message is copied to result.Message before Error, so a listener's Failure
		// sees the parse error text.
		try {

            String content = (String) result.Response;

            Gson gson = new Gson();

            item = gson.fromJson(content, GetNewAddressInfoModel.class);
        } catch (Exception ex) {

            ex.printStackTrace();

            result.Message = ex.getMessage();

            Error(result);

            return;
        }
		
		 // Reached only when parsing did not throw; an exception thrown by Success itself is not
		 // caught here.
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
	    String p = gson.toJson(rGetNewAddressInfoModel);
	      
	    UleLog.info(TAG, "p " + p);
	  
	    paramsMap.put("userID", rGetNewAddressInfoModel.userID);
	    paramsMap.put("addressid", rGetNewAddressInfoModel.addressid);
	    
		return paramsMap;
	}
	
	/**
	 * URL-encodes key and value with the given charset. A userID of "a b" becomes "userID=a+b",
	 * and the two pairs are joined as "userID=a+b&addressid=7" in HashMap order, which may also
	 * put addressid first.
	 */
	protected String getEncodeParams(Map<String, String> params, final String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().equals("") ? ""
                    : encodedParams.toString().substring(0, encodedParams.toString().length() - 1);

        } catch (UnsupportedEncodingException uee) {
            // Java platforms must support UTF-8, so this branch is not reached with the charset
            // that initPostParams passes.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

	@Override
	protected String initQueryParams() {
		
		return "";
	}
	
	public void setGetNewAddressListServiceLinstener(GetNewAddressInfoServiceLinstener l){
    	serviceLinstener = l;
    }
    
    public  static interface GetNewAddressInfoServiceLinstener{
        void Start(httptaskresult result);
        void Success(httptaskresult result, GetNewAddressInfoModel item);
        void Failure(httptaskresult result);
    }

}
