/*
 * Returns a new HttpClient on each call, so callers never share a response buffer.
 */
package com.peldelia.emp.client.http;

/**
 * 创建 HttpClient
 */
public class HttpClientFactory {

    public static HttpClient getHttpClient() {
        return new HttpClient();
    }
}
