package com.peldelia.emp.client.http;

import java.io.ByteArrayOutputStream;

/**
 * 同步的 HTTP 客户端：向请求地址 POST 表单串，应答体留在输出流中
 */
public interface IHttpClient {

    void setRequestURL(String url);

    /**
     * 发送请求并等待应答；失败时输出流为空
     */
    void send(String params);

    ByteArrayOutputStream getOutputStream();
}
