/*
 * Adds a fixed User-Agent header to requests that lack one, and passes every request on.
 */
package com.peldelia.emp.client.core.component.net.ok.intercepor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Headers.Builder builder = originalRequest.headers().newBuilder();
        // A request that already carries a non-empty User-Agent keeps it unchanged.
        if(TextUtils.isEmpty(originalRequest.headers().get("User-Agent"))) {
            builder.add("User-Agent", "Mozilla/5.0 (Android; U; Android; en-US; rv:0.9.4)");
        }
        Request requestWithUserAgent = originalRequest.newBuilder()
                .headers(builder.build())
                .build();
        return chain.proceed(requestWithUserAgent);
    }
}
