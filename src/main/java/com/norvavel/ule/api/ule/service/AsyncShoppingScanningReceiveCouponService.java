/*
 * Posts a scan-to-claim coupon request that carries a signature and the values behind it, then
 * turns the JSON reply into a ScanningReceiveCouponModel. The base class runs the request and
 * calls Start, Progress, Complete and Error. initPostParams builds the body from the nine values
 * the constructor captured plus the inherited clmID, marketID and baseInfo. Complete sends parse
 * failures into Error, which either schedules a retry after _delay or reports Failure to the one
 * listener. The static buildSignParam builds the fixed-order appKey, deviceId, listingId string
 * used to produce a signature.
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
import com.norvavel.ule.common.ule.domain.ScanningReceiveCouponModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 扫码领券
 *
 */

public class AsyncShoppingScanningReceiveCouponService extends BaseAsyncService {
    /**
     * The empty-string defaults never reach the body, because the constructor overwrites all nine
     * fields. A null argument for a field that is appended directly shows up as the text "null",
     * since StringBuilder appends it that way.
     */
    private String sign          ="";
    private String signType      ="";
    //    生成签名用到的参数
    private String activityCode  ="";
    private String userId        ="";
    private String redeemCode    ="";
    private String listingId     ="";
    private String storeId       ="";
    private String deviceId      ="";
    private String appKey        ="";
    private static final String TAG = "AsyncShoppingScanningReceiveCouponService";  //“扫码领券”
/**
 * 初始化类
 */
    public AsyncShoppingScanningReceiveCouponService(String Server
 , AppInfo app
            , UserInfo user
            , DeviceInfo device
            , String clm_id
            , String market_id
            , String base_info
            ,String sign
            ,String signType
            ,String activityCode
            ,String userId
            ,String redeemCode
            ,String listingId
            ,String storeId
            ,String deviceId
            ,String appKey
            ){
    // Hands the endpoint constant and the shared context to the base class; the coupon values are
    // kept only in this class.
    super(ConstData.API_URL_ScanningReceiveCoupon, Server,app,user,device, clm_id,market_id,base_info);
    this.sign         =sign;
    this.signType     =signType;
    this.activityCode =activityCode;
    this.userId       =userId;
    this.redeemCode   =redeemCode;
    this.listingId    =listingId;
    this.storeId      =storeId;
    this.deviceId     =deviceId;
    this.appKey       =appKey;
}
    /**
     * 错误
     */
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Each error while retries remain uses up one attempt and schedules another run. After
        // that, the listener's Failure gets the result.
        if (_retryAble && _count > 0) {
            _count--;
            // The one-shot timer waits _delay milliseconds on its own thread before asking the
            // HTTP task, through its handler, to run again.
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
                        // Cancelled in finally, so the timer thread ends even if getting the
                        // handler or posting the message throws.
                        timer.cancel();
                    }
                }
            }, _delay);
        }
        else {
            if (serviceLinstener != null) serviceLinstener.Failure(result);
        }
    }

    /**
     * 开始
     */
    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");
        // Forwards the start only when a listener is set.
        if (serviceLinstener != null) serviceLinstener.Start(result);
    }

    /**
     * 处理ing
     */
    public void Progress(httptaskresult result) {
        UleLog.debug(TAG, "Progress");
    }

    /**
     * 完成
     */
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");
        ScanningReceiveCouponModel item  = null;
        try {
           // The body must be a String holding a JSON object. A cast error, a syntax error or a
           // model constructor error all land in the same catch.
           String content  = (String)result.Response;
            JSONObject jsn = new JSONObject(content);
           item = new ScanningReceiveCouponModel(jsn);
        } catch (Exception e) {
            e.printStackTrace();
            // The parse error text goes into result.Message before Error runs, so a retry or a
            // Failure carries the reason.
            result.Message = e.getMessage();
            Error(result);
            return;
        }

        if (this.serviceLinstener != null) this.serviceLinstener.Success(result, item);
    }

    @Override
    protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        // Only sign and baseInfo go through encodeFormValue. The other values are appended as they
        // stand, so they must not contain '&' or '=' if the body is to keep its pairs apart.
        sb.append("sign=").append(encodeFormValue(sign)).append("&")
                .append("signType=").append(signType).append("&")
                .append("activityCode=").append(activityCode).append("&")
                .append("listingId=").append(listingId).append("&")
                .append("storeId=").append(storeId).append("&")
                .append("deviceId=").append(deviceId).append("&")
                .append("appKey=").append(appKey).append("&")
                .append("userId=").append(userId).append("&")
                .append("redeemCode=").append(redeemCode).append("&")
                .append("clmID=").append(clmID).append("&")
                .append("marketID=").append(marketID).append("&")
                .append("baseInfo=").append(encodeFormValue(baseInfo));
        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        // The query string is empty; all values go in the POST body.
        return "";
    }
    /*******************************************
     *            类，侦听对象                      *
     *******************************************/
    /**
     * 侦听接口
     */
    public interface ScanningReceiveCouponService {
        void Start(httptaskresult result);
        /**
         * Receives the parsed model; it is called only when parsing succeeded.
         */
        void Success(httptaskresult result,ScanningReceiveCouponModel item);
        void Failure(httptaskresult result);
    }

    /**
     * Holds one listener; setting a new one replaces the old one.
     */
    protected ScanningReceiveCouponService serviceLinstener;
    public void setOnScanningReceiveCouponService(ScanningReceiveCouponService l){
        serviceLinstener = l;
    }

    /**
     * 生成签名的参数
     */
    public static String buildSignParam(String appKey, String deviceId, String listingId){
        String sParamString="appKey="+appKey;
        sParamString+="&deviceId="+deviceId;
        sParamString+="&listingId="+listingId;
        UleLog.debug(TAG,sParamString);
        return sParamString;
    }
}
