/*
 * Fetches address data for a given code from /api/user/get4gradeAddress.do and reports the outcome
 * to a Get4gradeAddressServiceLinstener. The request model passed to the constructor supplies
 * code, rtnType and rank, which initPostParamsMap gathers and getEncodeParams turns into a UTF-8
 * form string. Complete parses the reply with Gson and hands the model to Success. A parse failure
 * goes through Error, which either schedules a retry on the task handler or, once retries run out,
 * calls Failure. Set the listener before the request starts, because each callback is skipped
 * while it is null.
 */
package com.norvavel.ule.api.address.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.domain.Get4gradeAddressModel;
import com.norvavel.ule.common.address.rdomain.RGet4gradeAddressModel;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncGet4gradeAddressService extends BaseAsyncService {
    private final static String TAG = "AsyncGet4gradeAddressService"; 
    
    protected Get4gradeAddressServiceLinstener serviceLinstener;
    
    /**
     * Read by initPostParamsMap, so it must be non-null by the time the body is built, or the
     * field reads throw NullPointerException.
     */
    private RGet4gradeAddressModel rGet4GradeAddressModel = null;

    // 构造函数
    public AsyncGet4gradeAddressService(String Server, AppInfo app, 
    		UserInfo user, DeviceInfo device, String clm_id, String market_id,String base_info,
    		RGet4gradeAddressModel rGet4GradeAddressModel) {
    	
        super("/api/user/get4gradeAddress.do", Server, app, user, device, clm_id, market_id,base_info);

        this.rGet4GradeAddressModel = rGet4GradeAddressModel;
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

    	// Each error while retries are enabled and _count is positive spends one retry, so with
    	// _count at 2 the first two errors are retried and the third reaches Failure.
    	if (_retryAble && _count > 0) {
            _count--;
            // This timer runs once: after _delay milliseconds it posts TASK_RETY_MSG to the
            // handler from getHttpTaskHandler, then cancels itself so its background thread ends.
            // Cancelling inside run still lets that run finish.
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
                    }
                    t.cancel();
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
    	
    	Get4gradeAddressModel item = null;
        
        // Only the cast and the Gson parse are guarded. A non-String Response or malformed JSON
        // stores the exception message in result.Message and goes through Error, so it may be
        // retried.
        try {
            String content = (String) result.Response;

            Gson gson = new Gson();

            item = gson.fromJson(content, Get4gradeAddressModel.class);
        } catch (Exception ex) {
            ex.printStackTrace();

            result.Message = ex.getMessage();

            Error(result);

            return;
        }
        // Called outside the try, so an exception from the listener is not turned into a retry.
        if (serviceLinstener != null) {
            serviceLinstener.Success(result, item);
        }
    }
    
    protected String initPostParams() {

        return getEncodeParams(initPostParamsMap(), "UTF-8");
    }

    protected Map<String, String> initPostParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();

        Gson gson = new Gson();
	      String p = gson.toJson(rGet4GradeAddressModel);
	      
	      UleLog.info(TAG, "p " + p);
	  
	      paramsMap.put("code", rGet4GradeAddressModel.code);
	      paramsMap.put("rtnType", rGet4GradeAddressModel.rtnType);
	      paramsMap.put("rank", rGet4GradeAddressModel.rank);
        
        return paramsMap;
    }

    /**
     * Joins key=value pairs with '&' after URL-encoding each side: {code=A1, rank=2} gives
     * "code=A1&rank=2&", and the last '&' is then cut off. An empty map gives "". HashMap order
     * decides the pair order, and a null value makes URLEncoder.encode throw.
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
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    protected String initQueryParams() {

        return "";
    }
    
    public void setGet4gradeAddressServiceLinstener(Get4gradeAddressServiceLinstener l){
    	serviceLinstener = l;
    }
    
    public  static interface Get4gradeAddressServiceLinstener{
        void Start(httptaskresult result);
        void Success(httptaskresult result, Get4gradeAddressModel item);
        void Failure(httptaskresult result);
    }

}
