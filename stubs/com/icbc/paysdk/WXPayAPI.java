// Stand-in for the ICBC pay SDK (com.icbc.paysdk), which is not public: ICBC's WeChat leg,
// over the real WeChat open SDK. The pay request goes to WeChat as its TranData (JSON) says.
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Context;

import com.icbc.paysdk.model.ThirdPayReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayAPI {

    private static WXPayAPI instance;
    private final IWXAPI api;
    private final String appId;

    private WXPayAPI(Context context, String appId) {
        this.appId = appId;
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
    }

    public static synchronized void init(Context context, String appId) {
        instance = new WXPayAPI(context, appId);
    }

    public static WXPayAPI getInstance() {
        return instance;
    }

    public IWXAPI getWXApi() {
        return api;
    }

    public void doWXPay(Activity activity, ThirdPayReq req) {
        PayReq pay = new PayReq();
        pay.appId = appId;
        try {
            JSONObject json = new JSONObject(req.getTranData());
            pay.partnerId = json.optString("partnerId");
            pay.prepayId = json.optString("prepayId");
            pay.packageValue = json.optString("packageValue");
            pay.nonceStr = json.optString("nonceStr");
            pay.timeStamp = json.optString("timeStamp");
            pay.sign = json.optString("sign");
        } catch (JSONException e) {
            return;
        }
        api.sendReq(pay);
    }
}
