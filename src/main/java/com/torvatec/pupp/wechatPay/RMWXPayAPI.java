/*
 * Starts WeChat payments through the WeChat open SDK from one lazily created instance. init must
 * run first, since it builds the IWXAPI that every other method uses. doPay checks WeChat's
 * install and version, parses the order's tran data as JSON, and requires every PayReq field
 * before sending. A failure before sending goes straight to the listener and a toast. The payment
 * result returns later as an Intent that the caller passes to setPayBack.
 */
package com.torvatec.pupp.wechatPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvatec.pupp.model.RMPay;
import com.torvatec.pupp.model.RMPayErrorInfo;
import com.torvatec.pupp.model.RMPayResult;
import com.torvatec.pupp.utils.RMPayAPIListener;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付功能类
 */

public class RMWXPayAPI {

    private String TAG = "RMWXPayAPI";
    private IWXAPI mWXApi;
    private String appId;
    private Activity mContext = null;
    /**
     * Recreated on each doPay and filled only when the payment fails before reaching WeChat.
     */
    private RMPayResult rmPayResult;
    private RMPayAPIListener rmPayAPIListener;


    public String getAppId() {
        return appId;
    }

    public RMPayAPIListener getRmPayAPIListener() {
        return rmPayAPIListener;
    }
    private static class RMWXPayHolder {
        private static final RMWXPayAPI INSTANCE = new RMWXPayAPI();
    }
    public static RMWXPayAPI getInstance() { return RMWXPayHolder.INSTANCE; }
    private RMWXPayAPI() { }

    /**
     * 初始化WXApi
     * @param context 上下文
     * @param AppId AppId
     */
    public void init(Context context, String AppId) {
        // The same appId fills every PayReq and is checked in checkPayParam, so an empty AppId
        // makes every doPay fail with 12002.
        appId = AppId;
        //AppId:微信开放平台的应用APPID
        mWXApi = WXAPIFactory.createWXAPI(context, appId, false);
        mWXApi.registerApp(appId);
    }

    /**
     * 设置支付回调函数
     * @param intent 回调Intent
     * @param iwxapiEventHandler 回调处理
     */
    public void setPayBack(Intent intent, IWXAPIEventHandler iwxapiEventHandler) {
        // handleIntent routes WeChat's response inside the Intent to the handler's callbacks; only
        // valid after init.
        mWXApi.handleIntent(intent,iwxapiEventHandler);
    }

    /**
     * 获取微信接口Api
     */
    public IWXAPI getWXApi(){
        return mWXApi;
    }

    /**
     * 微信支付
     * @param mContext  activity上下文
     * @param rMPay     支付参数
     * @param rmPayAPIListener 支付结果回调函数
     */
    public void doPay(Activity mContext ,RMPay rMPay,RMPayAPIListener rmPayAPIListener) {

        this.mContext = mContext;
        this.rmPayAPIListener = rmPayAPIListener;
        rmPayResult = new RMPayResult();

        // Checks run in order: WeChat version, JSON parsing, then field presence; each failure
        // sends one callback and a toast and stops.
        if(check()) {
            JSONObject json = null;
            try {
                // Tran data must be a JSON object string; plain text or an array throws
                // JSONException and yields code 12002.
                json = new JSONObject(rMPay.getTranData());
            } catch(JSONException e) {
                rmPayResult.setErrorMessage(RMPayErrorInfo.ERROR_PAY_PARAM_MSG);
                rmPayResult.setErrorCode(RMPayErrorInfo.ERROR_PAY_PARAM);
                rmPayAPIListener.onCallBack(rmPayResult);
                show(this.mContext,RMPayErrorInfo.ERROR_PAY_PARAM_MSG);
                return;
            }
            //检查支付参数
            if (checkPayParam(json)) {
                PayReq payReq = new PayReq();
                payReq.appId = appId;
                // Keys are read with this exact camelCase; checkPayParam has already rejected any
                // missing one, since optString gives "" for it.
                payReq.partnerId = json.optString("partnerId");
                payReq.prepayId = json.optString("prepayId");
                payReq.packageValue = json.optString("packageValue");
                payReq.nonceStr = json.optString("nonceStr");
                payReq.timeStamp = json.optString("timeStamp");
                payReq.sign = json.optString("sign");
                // No callback is made here; WeChat's answer arrives later through setPayBack.
                mWXApi.sendReq(payReq);
            } else {
                rmPayResult.setErrorMessage(RMPayErrorInfo.ERROR_PAY_PARAM_MSG);
                rmPayResult.setErrorCode(RMPayErrorInfo.ERROR_PAY_PARAM);
                rmPayAPIListener.onCallBack(rmPayResult);
                show(this.mContext,RMPayErrorInfo.ERROR_PAY_PARAM_MSG);
            }
        } else {
            rmPayResult.setErrorMessage(RMPayErrorInfo.NO_OR_LOW_WX_MSG);
            rmPayResult.setErrorCode(RMPayErrorInfo.NO_OR_LOW_WX);
            rmPayAPIListener.onCallBack(rmPayResult);
            show(this.mContext,RMPayErrorInfo.NO_OR_LOW_WX_MSG);
        }

    }

    /**
     * 检查微信支付参数是否错误或者为空
     * @param json json
     * @return 是否有效
     */
    private boolean checkPayParam(JSONObject json) {
        // Valid only if appId and all six keys are non-empty; for example, JSON lacking "sign"
        // gives optString "" and returns false.
        return !(TextUtils.isEmpty(appId) || TextUtils.isEmpty(json.optString("partnerId")) ||
                TextUtils.isEmpty(json.optString("prepayId")) || TextUtils.isEmpty(json.optString("packageValue")) ||
                TextUtils.isEmpty(json.optString("nonceStr")) || TextUtils.isEmpty(json.optString("timeStamp")) ||
                TextUtils.isEmpty(json.optString("sign")));

    }

    /**
     * 检查微信版本false:未安装微信或微信版本过低
     * @return 是否有效
     */
    private boolean check() {
        // 570425345 = 0x22000001，支付所需的最低微信API版本
        return mWXApi.isWXAppInstalled() && mWXApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

/**
 * 在 UI 线程里弹 toast
 */
    private void show(Activity activity ,String message) {
        // runOnUiThread runs the toast at once when already on the main thread and posts it
        // otherwise, because a Toast needs a Looper thread.
        activity.runOnUiThread(new ShowMessage(activity,message));
    }
    class ShowMessage implements Runnable {
        private String mMessage;
        private Context mContext;
        private ShowMessage(Activity context, String message) {
            mContext = context;
            mMessage = message;
        }
        @Override
        public void run() {
            Toast.makeText(mContext, mMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
