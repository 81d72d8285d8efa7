/*
 * Receives a pay SDK's result as an Activity and reports it back. onCreate and onNewIntent both
 * pass the delivered Intent to the SDK handle, which then calls onResp or onErr. Each outcome
 * becomes a JSON string with respCode and respMsg. That string is broadcast under the action
 * "zxPayResultBack" and passed to the static callback, and then the activity finishes. If the
 * callback is null, nothing is reported and the activity stays open. onDestroy releases the handle
 * through the same factory that created it.
 */
package com.peldelia.POBP_App.icbcPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.icbc.icbcfactory.ICBCPAPIFactory;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.IPayEventHandler;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;
import com.pay.model.WVJBWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultHandler extends Activity implements IPayEventHandler {

    ICBCAPI api;
    ICBCPAPIFactory factory;
    /**
     * Shared by every instance; both result handlers read it, and neither clears it.
     */
    public static WVJBWebView.WVJBResponseCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        factory = new ICBCPAPIFactory();

        api = factory.createICBCAPI(this);
        Log.i("paySDK", "createICBCAPI()  ------  ");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored Intent keeps getIntent() in step with the newest delivery when the
        // activity is reused instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onErr(ReqErr reqErr) {
        Log.i("paySDK", "onErr() ...... ");
        //异常情况
        if (callback != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("respCode", "000002");
                object.put("respMsg", "支付失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent("zxPayResultBack");
            intent.putExtra("payResult", object.toString());
            sendBroadcast(intent);
            // The same JSON string goes to the broadcast receivers and to the web bridge callback.
            callback.onResult(object.toString());
            finish();
        }
    }

    @Override
    public void onResp(PayResp payResp) {
        Log.i("paySDK", "onResp() ...... ");
        //获得工银e支付的交易状态
        String tranCode = payResp.getTranCode();
        //获得工银e支付的提示信息
        String tranMsg = payResp.getTranMsg();
        //获得商户网站的订单编号、即商城的订单ID
        String orderNo = payResp.getOrderNo();
        if (callback != null) {
            JSONObject object = new JSONObject();
            try {
                // Only tranCode "1" yields 000000 and only "4" yields 000001. Any other value
                // falls to 000002, including null, since the literal sits on the left of equals.
                if ("1".equals(tranCode)) {
                    object.put("respCode", "000000");
                    object.put("respMsg", "支付成功");
                } else if ("4".equals(tranCode)) {
                    object.put("respCode", "000001");
                    object.put("respMsg", "支付取消");
                } else {
                    object.put("respCode", "000002");
                    object.put("respMsg", "支付失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent("zxPayResultBack");
            intent.putExtra("payResult", object.toString());
            sendBroadcast(intent);
            callback.onResult(object.toString());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (api != null && factory != null) {
            factory.releaseICBCAPI(this);
        }
    }
}
