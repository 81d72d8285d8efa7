// Stand-in for the Alipay SDK (com.alipay.sdk.app), which no registry serves: only the
// members the callers use. No payment is made: the outcome is the one the order string asks
// for in its "resultStatus" field (9000 paid, 6001 cancelled, 4000 failed, ...); an order that
// asks for none is reported as cancelled (6001). A paid result names the order's trade (its
// "payId") as out_trade_no.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "15.8.0-stand-in";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = requested(orderInfo, "resultStatus", "6001");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        String trade = requested(orderInfo, "payId", "");
        result.put("result", "9000".equals(status) ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\""
                + (trade.isEmpty() ? "" : ",\"out_trade_no\":\"" + trade + "\"") + "}}" : "");
        result.put("memo", "9000".equals(status) ? "" : "stand-in: " + status);
        return result;
    }

    /** The old string form: resultStatus={…};memo={…};result={…} */
    public String pay(String orderInfo) {
        Map<String, String> r = payV2(orderInfo, true);
        return "resultStatus={" + r.get("resultStatus") + "};memo={" + r.get("memo") + "};result={" + r.get("result") + "}";
    }

    /** The value of key in a k=v&k=v string (quotes dropped), or def. */
    static String requested(String info, String key, String def) {
        if (info != null) {
            for (String pair : info.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return pair.substring(eq + 1).replace("\"", "");
                }
            }
        }
        return def;
    }
}
