// Stand-in for the ICBC pay SDK (com.icbc.paysdk), which is not public: ICBC's Alipay leg,
// over the Alipay stand-in (outcome as the order asks, see com.alipay.sdk.app.PayTask),
// answered to the app's result activity like ICBCAPI (9000 → tranCode 1, 6001 → 4, else 2).
package com.icbc.paysdk;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.ThirdPayReq;

public class AliPayAPI {

    private static final AliPayAPI instance = new AliPayAPI();

    public static AliPayAPI getInstance() {
        return instance;
    }

    public void doAliPay(final Activity activity, final ThirdPayReq req) {
        new Thread(() -> {
            String status = new PayTask(activity).payV2(req.getTranData(), true).get("resultStatus");
            PayReq answer = new PayReq();
            answer.setTranData("tranCode=" + ("9000".equals(status) ? "1" : "6001".equals(status) ? "4" : "2"));
            new ICBCAPI().sendReq(activity, answer);
        }).start();
    }
}
