/*
 * Bridges page script to one Java object. The constructor enables JavaScript and DOM storage and
 * registers a "_dsbridge" proxy. The proxy's call forwards to the package-level call, which finds
 * and invokes the target method by reflection. Asynchronous targets reply through answer, which
 * posts script back onto the view's thread. The target must be set with setJavascriptInterface
 * before a page calls; until then every call returns an empty string.
 */
package com.norvavel.ule.paysdk.ui.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * A WebView whose pages call the methods of one Java object: window._dsbridge.call(name, args)
 * runs the object's @JavascriptInterface method of that name with the JSON args, either
 * (JSONObject) returning a value, or (JSONObject, CompletionHandler) answering later through
 * window[callback] named by the "_dscbstub" field. JavaScript is enabled.
 */
public class DWebView extends WebView {
    private Object jsInterface;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The anonymous proxy exposes only call, so script reaches the target object through the
        // name lookup below and not directly.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String args) {
                return DWebView.this.call(methodName, args);
            }
        }, "_dsbridge");
    }

    public void setJavascriptInterface(Object object) {
        jsInterface = object;
    }

    String call(String methodName, String args) {
        // No target yet gives "" rather than an error.
        if (jsInterface == null) {
            return "";
        }
        try {
            // Null or empty args are read as an empty object, so optString below yields "" and no
            // callback is answered.
            final JSONObject arg = new JSONObject(args == null || args.isEmpty() ? "{}" : args);
            final String callback = arg.optString("_dscbstub");
            // getDeclaredMethods sees only methods declared on the target's own class, not
            // inherited ones; the first one matching both name and annotation is used.
            for (Method method : jsInterface.getClass().getDeclaredMethods()) {
                if (!method.getName().equals(methodName) || method.getAnnotation(JavascriptInterface.class) == null) {
                    continue;
                }
                method.setAccessible(true);
                // Any method with two parameters is taken as the asynchronous form and receives
                // the handler; every other match is invoked with the JSON argument alone.
                if (method.getParameterTypes().length == 2) {
                    method.invoke(jsInterface, arg, new CompletionHandler() {
                        @Override
                        public void complete(String retValue) {
                            answer(callback, retValue, true);
                        }

                        @Override
                        public void complete() {
                            answer(callback, "", true);
                        }

                        @Override
                        public void setProgressData(String values) {
                            answer(callback, values, false);
                        }
                    });
                    // The asynchronous form returns "" at once; its real result arrives later
                    // through answer.
                    return "";
                }
                Object ret = method.invoke(jsInterface, arg);
                return ret == null ? "" : ret.toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * Example: callback "cb1" and value "ok" with done true loads javascript:cb1("ok");delete
     * window.cb1; so the page function runs once and is removed. Progress data keeps the function
     * for further answers.
     */
    private void answer(final String callback, final String value, final boolean done) {
        if (callback.isEmpty()) {
            return;
        }
        // The bridge call arrives off the UI thread, and loadUrl must run on the view's thread, so
        // the script is posted.
        post(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote turns the value into a quoted, escaped script string literal.
                loadUrl("javascript:" + callback + "(" + JSONObject.quote(value) + ");"
                        + (done ? "delete window." + callback + ";" : ""));
            }
        });
    }
}
