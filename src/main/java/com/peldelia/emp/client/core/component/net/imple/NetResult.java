package com.peldelia.emp.client.core.component.net.imple;

import java.io.UnsupportedEncodingException;

/**
 * 一次 HTTP 请求的应答：状态码、应答体字节和应答声明的字符集
 */
public class NetResult {

    private final int code;
    private final byte[] bytes;
    private final String charset;

    public NetResult(int code, byte[] bytes, String charset) {
        this.code = code;
        this.bytes = bytes == null ? new byte[0] : bytes;
        this.charset = charset;
    }

    public int getCode() {
        return code;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getCharset() {
        return charset;
    }

    public String getStringData() {
        return getStringDataBycharset(charset);
    }

    public String getStringDataBycharset(String charset) {
        try {
            return new String(bytes, charset == null ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }
}
