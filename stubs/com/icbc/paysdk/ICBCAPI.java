// Stand-in for the ICBC pay SDK (com.icbc.paysdk), which is not public. No bank is reached:
// sendReq answers at once to the app's result activity (action ACTION_PAY_RESULT) with the
// outcome the request's TranData asks for in a "tranCode=N" field (1 paid, 4 cancelled, ...);
// one that asks for none is reported as cancelled (4). handleIntent reads that answer.
package com.icbc.paysdk;

import android.content.Context;
import android.content.Intent;

import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

public class ICBCAPI {

    public static final String ACTION_PAY_RESULT = "com.icbc.paysdk.PAY_RESULT";

    public void sendReq(Context context, PayReq req) {
        String data = req.getTranData() == null ? "" : req.getTranData();
        int at = data.indexOf("tranCode=");
        String tranCode = at < 0 ? "4" : data.substring(at + 9).split("[&;,\"<\\s]")[0];
        Intent intent = new Intent(ACTION_PAY_RESULT).setPackage(context.getPackageName())
                .putExtra("tranCode", tranCode)
                .putExtra("tranMsg", "stand-in")
                .putExtra("orderNo", Integer.toHexString(data.hashCode()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void handleIntent(Intent intent, IPayEventHandler handler) {
        if (intent == null || intent.getStringExtra("tranCode") == null) {
            handler.onErr(new ReqErr());
            return;
        }
        handler.onResp(new PayResp(intent.getStringExtra("tranCode"), intent.getStringExtra("tranMsg"), intent.getStringExtra("orderNo")));
    }
}
