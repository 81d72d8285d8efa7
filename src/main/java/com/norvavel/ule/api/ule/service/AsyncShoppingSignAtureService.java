/*
 * Posts a signature request carrying a listing id, device id, app key, a sign value with its type
 * and a user id, then turns the JSON reply into a SignAtureModel. The base class runs the request
 * and calls back Start, Progress, Complete and Error. initPostParams builds the body from the
 * constructor's values plus the inherited clmID, marketID and baseInfo. Complete sends parse
 * failures into Error, which retries through the HTTP task's handler or reports Failure to the one
 * listener. buildSignParam builds the fixed-order appKey, deviceId, listingId string.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.SignAtureModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 获取签名接口
 *
 */

public class AsyncShoppingSignAtureService extends BaseAsyncService {
    /**
     * The empty defaults are always replaced by the constructor arguments, so a null argument
     * reaches the body as "null" for fields appended directly.
     */
    private String listingId ="";
    private String deviceId  ="";
    private String appKey    ="";
    private String sign      ="";
    private String signType  ="";
    private String userId    ="";
    private static final String TAG = "AsyncGetYusiCardBalanceService";
    public  AsyncShoppingSignAtureService(String Server
            , AppInfo app
            , UserInfo user
            , DeviceInfo device
            , String clm_id
            , String market_id
            , String base_info
            , String listingId
            , String deviceId
            , String appKey
            , String sign
            , String signType
            , String userId){
    // The endpoint constant and the shared context go to the base class; the six signature values
    // stay in this class.
    super(ConstData.API_URL_SignAture, Server,app,user,device, clm_id,market_id,base_info);
    this.listingId = listingId;
    this.deviceId  = deviceId;
    this.appKey    = appKey;
    this.sign      = sign;
    this.signType  = signType;
    this.userId    = userId;
    this.signType  = signType;
}

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Each error uses one attempt while retries are allowed and remain; after that, Failure is
        // called with the result.
        if (_retryAble && _count > 0) {
            _count--;
            // A one-shot timer, run after _delay milliseconds, posts the retry message to the HTTP
            // task's handler.
            final Timer timer = new java.util.Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        // 通知HttpTask重新执行请求
                        Message msg = h.obtainMessage(TASK_RETY_MSG);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The timer is cancelled in finally so its thread ends even when posting
                        // the message fails.
                        timer.cancel();
                    }
                }
            }, _delay);
        } else {
            if (serviceLinstener != null) serviceLinstener.Failure(result);
        }
    }

    @Override
    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");
        // Forwards the start only when a listener is set.
        if (serviceLinstener != null) serviceLinstener.Start(result);
    }

    @Override
    public void Progress(httptaskresult result) {
        UleLog.debug(TAG, "Progress");
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");
        SignAtureModel item = null;
        try {
            // A non-String Response, bad JSON or a model constructor error all go to the catch,
            // which sends them through Error.
            String content = (String)result.Response;
            JSONObject jsn = new JSONObject(content);
            item = new SignAtureModel(jsn);
        } catch (Exception e) {
            e.printStackTrace();
            // The error text goes into result.Message so that Failure, or the retried request,
            // carries the reason.
            result.Message = e.getMessage();
            Error(result);
            return;
        }

        if (this.serviceLinstener != null) this.serviceLinstener.Success(result, item);
    }

    @Override
    protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        // Only sign and baseInfo are encoded; the ids, appKey and signType are appended as they
        // stand, in the order shown.
        sb.append("listingId=").append(listingId).append("&")
                .append("deviceId=").append(deviceId).append("&")
                .append("appKey=").append(appKey).append("&")
                .append("sign=").append(encodeFormValue(sign)).append("&")
                .append("signType=").append(signType).append("&")
                .append("userId=").append(userId).append("&")
                .append("clmID=").append(clmID).append("&")
                .append("marketID=").append(marketID).append("&")
                .append("baseInfo=").append(encodeFormValue(baseInfo));
        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        // The query string stays empty; every value is in the body.
        return "";
    }
    /*******************************************
     *            类，侦听对象                      *
     *******************************************/
    /**
     * 侦听接口
     */
    public interface SignAtureService {
        void Start(httptaskresult result);
        /**
         * Called only when the reply parsed into a SignAtureModel, so items is not null.
         */
        void Success(httptaskresult result,SignAtureModel items);
        void Failure(httptaskresult result);
    }

    /**
     * Holds one listener; setting a new one replaces the old.
     */
    protected SignAtureService serviceLinstener;
    public void setOnSignAtureService(SignAtureService l){
        serviceLinstener = l;
    }
    /**
     * Returns "appKey=<appKey>&deviceId=<deviceId>&listingId=<listingId>" without encoding, so
     * "k", "d" and "9" give "appKey=k&deviceId=d&listingId=9". A null shows up as "null", and the
     * string is logged before it is returned.
     */
    public static String buildSignParam(String appKey, String deviceId, String listingId){
        String sParamString="appKey="+appKey;
        sParamString+="&deviceId="+deviceId;
        sParamString+="&listingId="+listingId;
        UleLog.debug(TAG,sParamString);
        return sParamString;
    }
}
