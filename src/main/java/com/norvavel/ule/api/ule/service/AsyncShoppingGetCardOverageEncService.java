/*
 * Posts a card-info request and turns the reply into a CardsViewModle for whichever listener was
 * set. initPostParams has initPostParamsMap gather the fields and getEncodeParams form-encode
 * them. A reply that can't be parsed takes the same Error path as other errors. Error schedules a
 * timer retry while _count is above zero and reports Failure once it is not. Each callback checks
 * the listener for null, so with none set the results are dropped.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.AES256CbcEncry;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.CardsViewModle;
import com.norvavel.ule.common.ule.rDomain.RGetCardInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Requests card info over HTTPS. The body carries rGetCardInfo as JSON, run through
 * AES256CbcEncry.encode with aesKey and iv, next to user_token and the base channel fields.
 */
public class AsyncShoppingGetCardOverageEncService extends BaseAsyncService {
    private static final String	TAG ="AsyncShoppingGetCardOverageEncService";
    
    private String aesKey;
    /**
     * Held by reference, not copied, so the caller's array is the one the encryption reads each
     * time the body is built.
     */
    private byte[] iv;
    private String user_token;

    private RGetCardInfo rGetCardInfo;
    
    
    public AsyncShoppingGetCardOverageEncService(String Server,AppInfo app, UserInfo user, DeviceInfo device,String clm_id,
            String market_id,String base_info, String aesKey, byte[] iv,String user_token,RGetCardInfo rGetCardInfo) {
        super("/api/payment/getCardInfoEnc.do", Server,app, user, device, clm_id, market_id,base_info);
        
        this.aesKey= aesKey;
        this.iv= iv;
        this.user_token=user_token;
        
        this.rGetCardInfo=rGetCardInfo;
        this.isHttps = true;
    }

    
    public void Error(httptaskresult result) {
        
        UleLog.debug(TAG, "Error");
        
        // Each pass spends one unit of _count: starting at 2, the first two errors each schedule a
        // retry and the third goes to Failure.
        if (_retryAble  && _count > 0)//如果可以重试，且没有到设置的重试次数，则开始启动重试机制
        {
            _count--;
            
            /** 启动延时器，延时_delay时间后重试*/
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                
                @Override
                public void run() {
                    // Cancelling here ends the Timer's thread once this one-shot task returns; the
                    // running task itself carries on and still posts the message.
                    timer.cancel();
                    try 
                    {
                        /** 延时到期后，启动通讯层的重试机制*/
                        Handler h = getHttpTaskHandler();
                        Message msg = h.obtainMessage(TASK_RETY_MSG);
                        h.sendMessage(msg);
                    } 
                    catch (Exception e)
                    {
                        // A failure to reach or post to the handler is only printed, so that
                        // attempt neither retries nor reports Failure.
                        e.printStackTrace();
                    }
                }
            },_delay);
        }
        else if (serviceLinstener != null) {
            serviceLinstener.Failure(result);
        }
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

    
    public void Complete(httptaskresult result) {
        
        UleLog.debug(TAG, "Complete");
        
        CardsViewModle item = null;
        try {
            // A Response that is not a String throws ClassCastException here and is handled like
            // bad JSON.
            String content = (String) result.Response;

            JSONObject js = new JSONObject(content);
            item = new CardsViewModle(js);
        } catch (Exception e) {
            UleLog.excaption(e);
            
            // The exception text replaces result.Message, so the listener's Failure, after any
            // retries, says why parsing failed.
            result.Message = e.getMessage();
            // Error may schedule a retry, so an unreadable reply can lead to another request
            // rather than an immediate Failure.
            Error(result);
            
            return;
        }

        if (serviceLinstener != null) {
            // Only reached after parsing worked, so item is never null here.
            serviceLinstener.Success(result, item);
        }
    }


    
    protected String initPostParams() {
        
        return getEncodeParams(initPostParamsMap(),"UTF-8");
        

    }
    
    protected Map<String, String> initPostParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        
        Gson gs = new Gson();
        
        // With Gson's default settings null fields are omitted, and a null rGetCardInfo becomes
        // the text null.
        String json = gs.toJson(rGetCardInfo);
        
        UleLog.info(TAG, "p");
        
        String p = AES256CbcEncry.encode(aesKey, iv,json);// 加密
        paramsMap.put("p", p);
        paramsMap.put("user_token", user_token);
        
        paramsMap.put("clmID", this.clmID);          //clmID
        paramsMap.put("marketID", this.marketID);    //marketID
        paramsMap.put("baseInfo", this.baseInfo);    //baseInfo
            
        return paramsMap;
    }
    
    /**
     * Keys and values are URL-encoded with paramsEncoding, and a null key or value is sent as
     * empty. Pair order follows HashMap iteration, not the order of put. Example: {a=1, b=x y}
     * gives a=1&b=x+y& before the trim, in either pair order.
     */
    protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey() == null?"":entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue() == null?"":entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            
            // Otherwise the final character is always the '&' added after the last pair, and
            // substring drops it.
            if(encodedParams.toString().equals(""))//如果是空，不要去最后一个“&”分隔符
                return "";
            else
                return encodedParams.toString().substring(0, encodedParams.toString().length() - 1);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    protected String initQueryParams() {
        
        return "";
    }

    /** 设置查询的监听器。此监听器将被保存在这个服务中，由于服务的生命周期可能是跨Activity的，
     * 所以监听器的实现者可能已经被释放，使用者在线程中要注意这点。*/
    public void setGetCardOverageEncServiceLinstener(GetCardOverageEncServiceLinstener serviceLinstener) {
        // Replaces any earlier listener; passing null stops every callback.
        this.serviceLinstener = serviceLinstener;
        
    }
    
    
    protected GetCardOverageEncServiceLinstener serviceLinstener;

    /** 查询回调方法定义
    *
    */
    public interface GetCardOverageEncServiceLinstener {
        void Failure(httptaskresult result);
        void Start(httptaskresult result);
        void Success(httptaskresult result, CardsViewModle item);
    }
}
