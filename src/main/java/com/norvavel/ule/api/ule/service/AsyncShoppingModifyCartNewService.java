/*
 * Sends a cart change and passes the server's reply to a listener as a ResultViewModle. The whole
 * request is the rModifyCartNew object rendered as JSON by Gson and sent in a single form field p,
 * without encryption. The channel ids passed to the constructor are not added to this body.
 * Complete parses the reply and sends any parse exception into Error, which retries on a timer
 * while _count is positive and otherwise calls the listener's Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RModifyCartNew;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingModifyCartNewService extends BaseAsyncService {
    private static final String	TAG ="AsyncShoppingModifyCartService";
       
    /**
     * Stays null if the constructor gets null; Gson then writes the text null, so the body becomes
     * p=null.
     */
    private RModifyCartNew rModifyCartNew = null;
    
    public AsyncShoppingModifyCartNewService(String Server,AppInfo app, UserInfo user, DeviceInfo device,String clm_id,
            String market_id,String base_info,RModifyCartNew rModifyCartNew) {
        // This constructor leaves isHttps as the base class has it.
        super(ConstData.API_URL_MODIFYCARTNEW, Server,app, user, device, clm_id, market_id,base_info);
        
        this.rModifyCartNew = rModifyCartNew;
    }

    
    public void Start(httptaskresult result) {
        
        UleLog.debug(TAG, "Start");
        
        if (serviceLinstener != null) {
            serviceLinstener.Start(result);
        }   
    }

    
    public void Progress(httptaskresult result) {
        
        UleLog.debug(TAG, "Progress");
    }

    
    public void Error(httptaskresult result) {
        
        UleLog.debug(TAG, "Error");
        
        // Starting at _count 3, three errors in a row each schedule a retry and the fourth reaches
        // Failure.
        if (_retryAble && _count > 0) {    //如果可以重试，且没有到设置的重试次数，则开始启动重试机制
            _count--;
            final Timer timer = new Timer();         /** 启动延时器，延时_delay时间后重试*/
            // One-shot task on the Timer's thread after _delay ms; it posts TASK_RETY_MSG to the
            // handler from getHttpTaskHandler and then cancels the timer so its thread ends.
            timer.schedule(new TimerTask() {
                public void run() {
                    try {Handler h = getHttpTaskHandler();
                        Message msg = h.obtainMessage(TASK_RETY_MSG);
                        h.sendMessage(msg);
                    } catch (Exception e) {e.printStackTrace();} finally {timer.cancel();}
                }
            },_delay);
        } else if (serviceLinstener != null) {
            serviceLinstener.Failure(result);
        }
    }

    
    public void Complete(httptaskresult result) {

        UleLog.debug(TAG, "Complete");
        
        ResultViewModle item = null;
        try {
            // A non-String Response fails the cast and is handled like bad JSON.
            String content = (String) result.Response;
            JSONObject jsn = new JSONObject(content);
            item = new ResultViewModle(jsn);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message replaces result.Message, so a final Failure reports the parse
            // error.
            result.Message = e.getMessage();
            Error(result);
            return;
        }

        if (serviceLinstener != null) {
            // item is never null here; every parse failure returned above.
            serviceLinstener.Success(result, item);
        }
    }
    
    
    protected String initPostParams() {
        return getEncodeParams(initPostParamsMap(),"UTF-8");
    }
    
    protected Map<String, String> initPostParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        
        Gson gs = new Gson();
        String json = gs.toJson(rModifyCartNew);
        UleLog.info(TAG, "p" + " " + json);

        // The JSON is stored as-is, not encrypted, and is URL-encoded later. Example: {"a":1} is
        // sent as p=%7B%22a%22%3A1%7D.
        paramsMap.put("p", json);
        
        return paramsMap;
    }
    
    protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
           for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey() == null?"":entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue() == null?"":entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            // With one entry there is no ordering question; the trailing '&' after p's value is
            // cut off.
            if(encodedParams.toString().equals(""))  return "";   //如果是空，不要去最后一个“&”分隔符
            else return encodedParams.toString().substring(0, encodedParams.toString().length() - 1);
        } catch (UnsupportedEncodingException uee) {throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);}
    }
    
    /**
     * No query parameters; p is the only field and goes in the body.
     */
    protected String initQueryParams() {return "";}

    /** 设置查询的监听器。此监听器将被保存在这个服务中，由于服务的生命周期可能是跨Activity的，
     * 所以监听器的实现者可能已经被释放，使用者在线程中要注意这点。*/
    public void setModifyCartNewServiceLinstener(ModifyCartNewServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }
    
    protected ModifyCartNewServiceLinstener serviceLinstener;

    /** 查询回调方法定义*/
    public interface ModifyCartNewServiceLinstener {
        void Failure(httptaskresult result);
        void Start(httptaskresult result);
        void Success(httptaskresult result, ResultViewModle item);
    }
}
