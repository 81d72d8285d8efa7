/*
 * Builds and sends one HTTP request per instance through a shared OkHttpClient with 15-second
 * connect and read timeouts. Callers chain url, body params, query params and headers. Then get()
 * or post() builds the Request, and async() enqueues it. Anything added after get() or post() is
 * not sent unless one of them is called again. Results reach ICallBack on OkHttp's background
 * thread, not the main thread.
 */
package com.tordarel.slidetablayoutlibrary.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tordarel.slidetablayoutlibrary.interfaces.http.ICallBack;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 插件服务请求：相对地址拼接当前环境的服务地址（localServerHost 非空时用它）
 */
public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Must be set before get() or post(), because newRequest reads it without a null check.
     */
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> formParams = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Built by get() or post(). async() needs one of them to have been called first.
     */
    private Request request;

    public static OkHttpUtils builder() {
        return new OkHttpUtils();
    }

    public OkHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    /** 请求体参数（post(true) 时以 JSON 发送） */
    public OkHttpUtils addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** 地址参数 */
    public OkHttpUtils addParamForm(String key, String value) {
        formParams.put(key, value);
        return this;
    }

    public OkHttpUtils addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public OkHttpUtils get() {
        request = newRequest().get().build();
        return this;
    }

    /**
     * @param isJson true 以 JSON 发送参数，否则以表单发送
     */
    public OkHttpUtils post(boolean isJson) {
        RequestBody body;
        if (isJson) {
            // In JSON mode the body params become one JSON object. For example, addParam("a", "1")
            // sends {"a":"1"}.
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(params));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // In form mode a null value is sent as an empty string instead of dropping the
                // key.
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = form.build();
        }
        request = newRequest().post(body).build();
        return this;
    }

    public void async(final ICallBack callBack) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only the exception message is passed on, and getMessage() can be null.
                callBack.onFailure(call, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string for both outcomes. A failure message is the
                // status code, a space and the body: a 404 with body "missing" gives "404
                // missing".
                String body = response.body() == null ? null : response.body().string();
                if (response.isSuccessful()) {
                    callBack.onSuccessful(call, body);
                } else {
                    callBack.onFailure(call, response.code() + " " + body);
                }
            }
        });
    }

    private Request.Builder newRequest() {
        String full = url;
        // Any URL starting with "http", including "https", is used as given. Other URLs are
        // appended to the chosen host, so "/api/list" becomes host + "/api/list". HttpUrl.get
        // throws IllegalArgumentException when the joined string is not a valid http or https URL.
        if (!url.startsWith("http")) {
            DevUtils dev = DevUtils.getInstance();
            full = (TextUtils.isEmpty(dev.localServerHost) ? dev.serverHost() : dev.localServerHost) + url;
        }
        HttpUrl.Builder httpUrl = HttpUrl.get(full).newBuilder();
        // formParams and headers are maps, so a repeated key keeps only its last value and each
        // name is added once. Query values are percent-encoded by HttpUrl.
        for (Map.Entry<String, String> e : formParams.entrySet()) {
            httpUrl.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder builder = new Request.Builder().url(httpUrl.build());
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return builder;
    }
}
