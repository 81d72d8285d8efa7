/*
 * Re-sends the original request to the final URL when the chain ended on a different URL and
 * either the scheme changed or the method was not GET.
 */
package com.peldelia.emp.client.core.component.net.ok.intercepor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RedirectInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        Response response = chain.proceed(request);

        // The request behind the final response differs from the original when redirects were
        // followed further down the chain.
        HttpUrl redirectUrl = response.request().url();
        if(!httpUrl.equals(redirectUrl) && (!httpUrl.scheme().equals(redirectUrl.scheme()) || !request.method().equals("GET"))) {
            request = request.newBuilder().url(response.request().url()).build();
            // The first response is closed before proceeding again so its connection is released.
            response.close();
            response = chain.proceed(request);
        }

        return response;
    }
}
