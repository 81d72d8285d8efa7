/*
 * Starts WeChat Pay from JSON sent by the JavaScript side and reports the result back through
 * EventManager. The constructor sets up the pay SDK with an app key read from manifest meta-data,
 * keeps its IWXAPI, and registers a receiver for the "onWXPayResponse" broadcast. pay only sends
 * the request; the outcome arrives later through that broadcast. The receiver unregisters itself
 * after the first response.
 */
package com.peldelia.emp.client.core.component.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.L;
import com.peldelia.emp.client.uitl.ManifestUtil;
import com.torvatec.pupp.wechatPay.RMWXPayAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WXPayBridge extends BaseBridge {
    IWXAPI api;
    private BaseActivity context;

    public WXPayBridge(BaseActivity context) {
        super(context);
        this.context = context;
        // The app key comes from the manifest meta-data entry named by WXAPI_KEY, so init must run
        // before getWXApi.
        RMWXPayAPI.getInstance().init(context, ManifestUtil.getMetaData(WXAPI_KEY));
        api = RMWXPayAPI.getInstance().getWXApi();
        // Registration happens in the constructor, so each new bridge listens for exactly one
        // response.
        registReceiveWebchatResponse();
    }

    private WXPayBroadcast receiver;

    public static final String WXAPI_KEY = "webchat_key";

    //注册广播，监听微信的返回结果
    private void registReceiveWebchatResponse() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("onWXPayResponse");
        receiver = new WXPayBroadcast();
        // On API 33 and up, the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void pay(JSONObject data) {
        L.e("WXPayBridge:pay()");
        PayReq req = new PayReq();
        // The first four fields are read with getJsonString and the last three with getString. All
        // seven must match what the pay backend signed.
        req.appId = JsonUtil.getJsonString(data, "appId");
        req.partnerId = JsonUtil.getJsonString(data, "partnerId");
        req.prepayId = JsonUtil.getJsonString(data, "prepayId");
        req.packageValue = JsonUtil.getJsonString(data, "packageValue");
        req.nonceStr = JsonUtil.getString(data, "nonceStr");
        req.timeStamp = JsonUtil.getString(data, "timeStamp");
        req.sign = JsonUtil.getString(data, "sign");
        // sendReq returns at once; the payment result comes only through the broadcast.
        api.sendReq(req);
    }

    /**
     * 微信支付返回的广播
     */
    private class WXPayBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, which equals ERR_OK. That is why success also
            // requires hasExtra("retCode").
            int retCode = intent.getIntExtra("retCode", 0);
            String retMsg = intent.getStringExtra("retMsg");
            if (retCode == BaseResp.ErrCode.ERR_OK && intent.hasExtra("retCode")) {
                EventManager.callBack(WXPayBridge.this.context, "onWebPayResponseSuccess", retCode, retMsg);
            } else {
                EventManager.callBack(WXPayBridge.this.context, "onWebPayResponsefailure", retCode, retMsg);
            }
            // Unregisters after one response, success or failure. A later payment result reaches
            // the page only through a newly built bridge.
            WXPayBridge.this.context.unregisterReceiver(receiver);
        }
    }

}
