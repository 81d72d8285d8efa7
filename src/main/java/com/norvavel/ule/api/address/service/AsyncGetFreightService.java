/*
 * Posts item info, the destination's province, city, area and town fields, the user ID and a
 * version4Grade value to /api/cart/getFreight.do, then parses the reply into a GetFreightModel for
 * the registered GetFreightServiceLinstener. Start forwards to the listener, and Complete parses
 * the reply and reports Success. Error retries through the task handler until its retry count is
 * used up, then reports Failure. A parse failure in Complete is routed into Error, so a bad reply
 * uses the same retry budget as any other error.
 */
package com.norvavel.ule.api.address.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.domain.GetFreightModel;
import com.norvavel.ule.common.address.rdomain.RGetFreightModel;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 	获取商品运费接口
 * */

public class AsyncGetFreightService extends BaseAsyncService {
    private final static String TAG = "AsyncGetFreightService"; 
    
    protected GetFreightServiceLinstener serviceLinstener;
    
    /**
     * Source of all twelve POST fields, so it must be non-null once initPostParamsMap runs.
     */
    private RGetFreightModel rGetFreightModel = null;

    // 构造函数
    public AsyncGetFreightService(String Server, AppInfo app, 
    		UserInfo user, DeviceInfo device, String clm_id, String market_id,String base_info,
    		RGetFreightModel rGetFreightModel) {
    	
        super("/api/cart/getFreight.do", Server, app, user, device, clm_id, market_id,base_info);
        this.rGetFreightModel = rGetFreightModel;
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

    	// _count is inherited from the base class and is only counted down here. At 1, one error
    	// schedules a retry and drops it to 0, and the next error calls Failure instead.
    	if (_retryAble && _count > 0) {
            _count--;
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
                        // The finally block cancels the timer even when getHttpTaskHandler or
                        // sendMessage throws, so the timer's thread ends after this single run.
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
    	
    	GetFreightModel item = null;
        
        try {
            String content = (String) result.Response;

            Gson gson = new Gson();

            // Gson returns null for a null or empty body, so Success can receive a null item.
            item = gson.fromJson(content, GetFreightModel.class);
        } catch (Exception ex) {
            ex.printStackTrace();

            result.Message = ex.getMessage();

            Error(result);

            return;
        }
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
	      // Serialized only for the log line; the request body is built from the map below, not
	      // from this JSON.
	      String p = gson.toJson(rGetFreightModel);
	      
	      UleLog.info(TAG, "p " + p);
	      
		  // Every field goes in under its own name. A null field makes URLEncoder.encode throw
		  // when getEncodeParams runs, so an unset field needs an empty string rather than null.
		  paramsMap.put("itemInfo", rGetFreightModel.itemInfo);
		  paramsMap.put("province", rGetFreightModel.province);
		  paramsMap.put("provinceId", rGetFreightModel.provinceId);
		  paramsMap.put("provinceName", rGetFreightModel.provinceName);
		  paramsMap.put("city", rGetFreightModel.city);
		  paramsMap.put("cityName", rGetFreightModel.cityName);
		  paramsMap.put("area", rGetFreightModel.area);
		  paramsMap.put("areaName", rGetFreightModel.areaName);
		  paramsMap.put("town", rGetFreightModel.town);
		  paramsMap.put("townName", rGetFreightModel.townName);
		  paramsMap.put("userID", rGetFreightModel.userID);
		  paramsMap.put("version4Grade", rGetFreightModel.version4Grade);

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
            // Strips the trailing '&' left by the loop: two pairs produce "city=1&town=2&", which
            // is returned as "city=1&town=2".
            return encodedParams.toString().equals("") ? ""
                    : encodedParams.toString().substring(0, encodedParams.toString().length() - 1);

        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * The query part stays empty; every request field is carried by initPostParams.
     */
    protected String initQueryParams() {

        return "";
    }
    
    public void setGetFreightServiceLinstener(GetFreightServiceLinstener l){
    	serviceLinstener = l;
    }
    
    public  static interface GetFreightServiceLinstener{
        void Start(httptaskresult result);
        void Success(httptaskresult result, GetFreightModel item);
        void Failure(httptaskresult result);
    }

}
