/*
 * Logs each request's method, URL and headers, then the response body with the time the rest of
 * the chain took.
 */
package com.peldelia.emp.client.core.component.net.ok.intercepor;

import com.peldelia.emp.client.uitl.L;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoggerInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        L.e("OK请求>> ", request.method() + " == " + request.url().toString() + " == " + request.headers().toString());
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // The time covers everything after this interceptor, including any network work and
        // redirects handled further down.
        long duration = System.currentTimeMillis() - start;

        MediaType mediaType = response.body().contentType();
        // string() reads the one-shot body to its end, so the response is rebuilt below from the
        // same content and media type. The whole body is held in memory and logged.
        String content = response.body().string();
        L.e("OK响应>> " + request.url().encodedPath(), duration + "ms == " + content);
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build();
    }
}
