/*
 * Thin static entry to Ok.post. One overload passes an OkCallback straight through. The other
 * wraps a RequestCallback<String> in a SimpleCallback whose onSuccess(JSONObject) hands the JSON
 * back as its string form.
 */
package com.peldelia.emp.client.core.component.net.ok;

import com.peldelia.emp.client.core.component.net.ok.base.Ok;
import com.peldelia.emp.client.core.component.net.ok.base.OkCallback;
import com.peldelia.emp.client.core.component.net.ok.base.RequestCallback;
import com.peldelia.emp.client.core.component.net.ok.base.RequestParams;
import com.peldelia.emp.client.core.component.net.ok.base.SimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleClient {
    public static void post(final String url, RequestParams options, final RequestCallback<String> callback) {
        Ok.post(url, options, new SimpleCallback(callback) {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // A null callback is allowed; the result is then dropped.
                if (callback == null) return;
                callback.onSuccess(response.toString());
            }
        });
    }

    public static void post(String url, RequestParams options, OkCallback callback) {
        Ok.post(url, options, callback);
    }
}
