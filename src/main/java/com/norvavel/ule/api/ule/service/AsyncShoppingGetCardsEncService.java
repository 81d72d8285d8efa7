/*
 * Fetches the card list and hands it to a registered listener as a CardsViewModle. The post body
 * comes from initPostParamsMap, which encrypts a Gson rendering of the request object, and
 * getEncodeParams, which joins the map into a form string. Complete parses the reply and routes
 * any parse exception into Error, the same path other errors take. Error keeps retrying on a timer
 * until _count runs out and only then calls Failure.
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
import com.norvavel.ule.common.ule.rDomain.RGetCardsEnc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/** 
* @类说明 查询后台接口封装，GetCardsEnc:获取卡列表（参数加密）
*/
public class AsyncShoppingGetCardsEncService extends BaseAsyncService {
    
    /**
     * Requests the card list over HTTPS. The body carries rGetCardsEnc as JSON, encoded with aesKey and
     * iv, plus user_token and the channel fields.
     */
    private static final String	TAG ="AsyncShoppingGetCardsEncService";
    
    private String aesKey;
    /**
     * Held by reference, so the caller's array is what the encryption reads on each body build.
     */
    private byte[] iv;
    private String user_token;
    
    private RGetCardsEnc rGetCardsEnc;
    
    public AsyncShoppingGetCardsEncService(String Server,AppInfo app, UserInfo user, DeviceInfo device,String clm_id,
            String market_id,String base_info, String aesKey, byte[] iv,String user_token,RGetCardsEnc rGetCardsEnc) {
        // Fixed endpoint; the channel ids passed up here come back as clmID, marketID and baseInfo
        // in initPostParamsMap.
        super("/api/payment/getCardsEnc.do", Server,app, user, device, clm_id, market_id,base_info);
        
        this.aesKey= aesKey;
        this.iv= iv;
        this.user_token=user_token;
        
        this.rGetCardsEnc=rGetCardsEnc;
        this.isHttps = true;
    }

    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Starting with _count at 1, the first error schedules one retry and the next goes to
        // Failure.
        if (_retryAble  && _count > 0) {
            _count--;
            final Timer timer = new Timer();
            // Runs once on the Timer's own thread after _delay milliseconds and signals the retry
            // by posting TASK_RETY_MSG to the handler from getHttpTaskHandler.
            timer.schedule(new TimerTask() {
                public void run() {
                    try  {
                        Handler h = getHttpTaskHandler();
                        Message msg = h.obtainMessage(TASK_RETY_MSG);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // In finally, so the Timer's thread is released whether or not posting the
                        // message threw.
                        timer.cancel();
                    }
                }
            },_delay);
        }else if (serviceLinstener != null) {
            // With no listener set, a final error is dropped.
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
            String content = (String) result.Response;
            JSONObject js = new JSONObject(content);
            item = new CardsViewModle(js);
        } catch (Exception e) {
            UleLog.excaption(e);
            // result.Message is not touched here, so a Failure after retries sees whatever message
            // the result already had.
            Error(result);
            return;
        }
        if (serviceLinstener != null) {
            // Reached only when parsing succeeded, so item is never null.
            serviceLinstener.Success(result, item);
        }
    }

    protected String initPostParams() {
        return getEncodeParams(initPostParamsMap(),"UTF-8");
    }
    
    /**
     * The map is rebuilt per call; aesKey and iv go to AES256CbcEncry.encode exactly as given to the
     * constructor.
     */
    protected Map<String, String> initPostParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        
        Gson gs = new Gson();
        // Gson omits null fields by default, and a null rGetCardsEnc serializes as the text null.
        String json = gs.toJson(rGetCardsEnc);
        UleLog.info(TAG, "p");
        String p = AES256CbcEncry.encode(aesKey, iv, json);  // 加密
        
        paramsMap.put("p", p);
        // user_token and the three channel fields travel unencrypted next to p.
        paramsMap.put("user_token", user_token);
            
        paramsMap.put("clmID", this.clmID);          //clmID
        paramsMap.put("marketID", this.marketID);    //marketID
        paramsMap.put("baseInfo", this.baseInfo);    //baseInfo
            
        return paramsMap;
    }
    
    /**
     * Example: {p=abc, user_token=t 1} gives p=abc&user_token=t+1 or the reverse, since HashMap
     * iteration order is unspecified; null keys or values are sent as empty.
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
            // An empty map has no trailing '&'; otherwise the last character is that separator and
            // is cut off.
            if(encodedParams.toString().equals(""))  return "";   //如果是空，不要去最后一个“&”分隔符
            else return encodedParams.toString().substring(0, encodedParams.toString().length() - 1);
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is supported on every Java platform, so the UTF-8 call from initPostParams
            // does not land here.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
    
    /**
     * No query parameters; every field goes in the body.
     */
    protected String initQueryParams() {
        return "";
    }

    /** 设置查询的监听器。此监听器将被保存在这个服务中，由于服务的生命周期可能是跨Activity的，
     * 所以监听器的实现者可能已经被释放，使用者在线程中要注意这点。*/
    public void setGetCardsEncServiceLinstener(GetCardsEncServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }
    
    
    protected GetCardsEncServiceLinstener serviceLinstener;

    /** 查询回调方法定义
    *
    */
    public interface GetCardsEncServiceLinstener {
        void Failure(httptaskresult result);
        void Start(httptaskresult result);
        void Success(httptaskresult result, CardsViewModle item);
    }
}
