/*
 * Reads an InputStream to its end into memory, either as bytes or as UTF-8 text.
 */
package com.peldelia.emp.client.uitl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流读取
 */
public class Stream {

    /**
     * Reads in 8 KB chunks until -1 and does not close the stream; the caller owns it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * 读出整个流（UTF-8）
     */
    public static String inputStream2String(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }
}
