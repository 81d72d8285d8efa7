/*
 * Turns raw OkHttp string results into JSON responses. Bodies whose code field is 200 go to the
 * subclass's onSuccess(JSONObject). Other codes, parse failures and transport errors go to the
 * wrapped RequestCallback, or are dropped when it is null.
 */
package com.peldelia.emp.client.core.component.net.ok.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * OkHttp简单远程访问回调
 *
 */
public abstract class SimpleCallback implements OkCallback {

    private RequestCallback callback;

    public SimpleCallback(RequestCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result){
        // Stays -1 when the body is not JSON or has no integer code, so the error report then
        // carries -1.
        int code = -1;
        try {
            JSONObject response = new JSONObject(result);
            code = response.getInt("code");
            if (code == 200) {
                onSuccess(response);
            } else if (callback != null) {
                // Example: a body with code 500 and msg x reports (500, x), and a missing msg
                // reports an empty string.
                String msg = response.has("msg") ? response
                        .getString("msg") : "";
                callback.onServerError(code, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the subclass's onSuccess throws, code is already 200 and the exception's class
            // name is sent as the message.
            if (callback != null) {
                callback.onServerError(code, e.getClass().getSimpleName());
            }
        }
    }

    public abstract void onSuccess(JSONObject response) throws JSONException;


    @Override
    public void onError(int code, String error) {
        if (callback != null) {
            // Transport failures go to onNetError, kept apart from server-side errors.
            callback.onNetError(code, error);
        }
    }
}
