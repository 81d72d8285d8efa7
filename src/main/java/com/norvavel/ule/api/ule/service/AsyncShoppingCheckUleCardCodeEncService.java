/*
 * Sends a card-code verification request to a fixed payment path, with the request data carried
 * encrypted. When the base class asks for the post body, the RTestEnc object is serialized to JSON
 * and AES-encrypted, then joined with the token and channel fields into one URL-encoded form
 * string. The base class drives the callbacks Start, Progress, Complete and Error. Complete parses
 * the reply into a ResultViewModle, and Error either schedules a retry or reports Failure. A
 * listener must be set before the request runs, because each callback skips it when it is null.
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
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RTestEnc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 验证线下卡 加密
 *
 */
public class AsyncShoppingCheckUleCardCodeEncService extends BaseAsyncService{
    private static final String TAG = "AsyncShoppingCheckUleCardCodeEncService";
    protected BindUleCardEncServiceLinstener serviceLinstener;
    private String aesKey;
    private byte[] iv;
    private String user_token;
    private RTestEnc rBindUleCardEnc;

    /**
     * Builds the request for the encrypted path. aesKey, iv and rBindUleCardEnc are only stored here
     * and are read each time the post body is built.
     */
    public AsyncShoppingCheckUleCardCodeEncService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info,String aesKey, byte[] iv, String user_token, RTestEnc rBindUleCardEnc) {

        // The path is a literal, so every instance passes the same endpoint to the base class
        // whatever the other arguments are.
        super("/api/payment/plVerifyRandomCodeCommon.do", Server, app, user, device, clm_id,market_id,base_info);
        this.aesKey = aesKey;
        this.iv = iv;
        this.user_token = user_token;
        this.rBindUleCardEnc = rBindUleCardEnc;
        // Assigned after super, so this value replaces whatever the base constructor left in
        // isHttps for every instance of this class.
        this.isHttps = true;
    }
    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // A retry happens only while the base class's _retryAble is set and _count is above zero,
        // and each failure spends one. With _count at 2, the first two failures schedule retries
        // and the third goes to the listener's Failure.
        if(_retryAble && _count>0){
            _count--;
            // A fresh Timer is made for each retry and fires its single task once, after _delay
            // milliseconds.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the Timer from inside its own task lets this run finish and then
                    // ends the Timer's thread, so retries do not pile up idle threads.
                    timer.cancel();
                    try {
                        Handler h = getHttpTaskHandler();
                        // 2046: retry message
                        Message msg = h.obtainMessage(TASK_RETY_MSG);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, _delay);
        }
        else if(serviceLinstener!=null)
            serviceLinstener.Failure(result);
    }

    @Override
    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");
        if(serviceLinstener!=null)
            serviceLinstener.Start(result);
    }

    @Override
    public void Progress(httptaskresult result) {
        UleLog.debug(TAG, "Progress");
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");
        String content;
        ResultViewModle item;
        // Any exception here sends the result to Error, so a bad reply may be retried just like a
        // transport error. That includes a Response that is not a String or text that is not a
        // JSON object. Here result.Message is left unchanged.
        try {
            content = (String) result.Response;
            JSONObject js = new JSONObject(content);
            item = new ResultViewModle(js);
        } catch (Exception e) {
            UleLog.excaption(e);
            Error(result);
            return;
        }
        // This is reached only after parsing succeeded. With no listener set, the parsed item is
        // dropped.
        if(serviceLinstener!=null)
            serviceLinstener.Success(result, item);


    }

    @Override
    protected String initPostParams() {
        // UTF-8 is named explicitly, so the encoded body does not depend on the platform's default
        // charset.
        return getEncodeParams(initPostParamsMap(), "UTF-8");
    }

    /**
     * Gson turns rBindUleCardEnc into JSON, and AES256CbcEncry.encode turns it into p using aesKey and
     * iv. The other four fields are sent as they are. HashMap gives no fixed field order.
     */
    protected Map<String, String> initPostParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        Gson gson = new Gson();
        String json = gson.toJson(rBindUleCardEnc);
        String p= AES256CbcEncry.encode(aesKey,iv,json);
        paramsMap.put("p", p);
        paramsMap.put("user_token",user_token);
        paramsMap.put("clmID",clmID);
        paramsMap.put("marketID",marketID);
        paramsMap.put("baseInfo",baseInfo);
        return paramsMap;
    }

    protected String getEncodeParams(Map<String, String> params,
                                     String paramsEncoding) {
        // Each entry becomes key=value followed by '&', and a null key or value is sent as empty.
        // For example, {p="a b", user_token=null} builds "p=a+b&user_token=&", though the order
        // may vary.
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey() == null ? "" : entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            // The trailing '&' is dropped, so "p=a+b&" becomes "p=a+b". The empty check returns ""
            // for an empty map instead of calling substring with an end of -1.
            return encodedParams.toString().equals("")?"":
                    encodedParams.toString().substring(0, encodedParams.toString().length()-1);
        } catch (UnsupportedEncodingException uee) {
            // An unknown charset name is rethrown unchecked, so initPostParams needs no throws
            // clause.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    protected String initQueryParams() {
        // No query string is used; every field travels in the post body.
        return "";
    }

    /**
     * 设置监听
     * @param l
     */
    public void setBindUleCardEncServiceLinstener(BindUleCardEncServiceLinstener l){
        this.serviceLinstener = l;
    }

    /**
     * Start mirrors the base Start callback, and Success carries the parsed ResultViewModle.
     * Failure comes once a retry is not allowed or _count has reached zero.
     */
    public interface BindUleCardEncServiceLinstener{
        public void Start(httptaskresult result);
        public void Success(httptaskresult result,ResultViewModle bindCard);

        public void Failure(httptaskresult result);

    }
}
