// Stand-in for the Alipay SDK (com.alipay.sdk.app), which no registry serves. No account is
// reached: the outcome is the one the auth string asks for in its "resultStatus" field; one that
// asks for none is reported as cancelled (6001). A granted auth carries result_code 200 and an
// auth_code derived from the auth string.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        String status = PayTask.requested(authInfo, "resultStatus", "6001");
        boolean ok = "9000".equals(status);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", ok ? "" : "stand-in: " + status);
        result.put("result", ok ? "success=true&result_code=200&auth_code=" + Integer.toHexString(String.valueOf(authInfo).hashCode())
                : "success=false&result_code=" + status);
        return result;
    }
}
