/*
 * Sends a form-encoded POST on the calling thread and keeps the response body in one reusable
 * buffer. setRequestURL must be called before send; each send clears the buffer, so
 * getOutputStream holds only the latest response.
 */
package com.peldelia.emp.client.http;

import com.peldelia.emp.client.core.component.net.imple.ConnHttp;
import com.peldelia.emp.client.uitl.Stream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在调用线程上完成的 POST（application/x-www-form-urlencoded），供安全通道握手和消息拉取使用
 */
public class HttpClient implements IHttpClient {

    private String requestURL;
    /**
     * Returned directly by getOutputStream; callers read it after send and must copy what they
     * need before the next send resets it.
     */
    private final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    @Override
    public void setRequestURL(String url) {
        this.requestURL = url;
    }

    @Override
    public void send(String params) {
        outputStream.reset();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setConnectTimeout(ConnHttp.REQUEST_TIMEOUT);
            conn.setReadTimeout(ConnHttp.REQUEST_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            // Status 400 and above reads the error stream so an error body still lands in the
            // buffer; getErrorStream can be null when there is no body, hence the null check.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                outputStream.write(Stream.readBytes(in));
                in.close();
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so send never throws and callers see a failure
            // as a buffer holding nothing read.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // disconnect runs on every path, including when writing or reading threw.
                conn.disconnect();
            }
        }
    }

    @Override
    public ByteArrayOutputStream getOutputStream() {
        return outputStream;
    }
}
