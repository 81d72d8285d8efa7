/*
 * Reads whole files into memory. One method loads a packaged asset through the class loader as
 * text; the other reads a file-system path into bytes. Both size the buffer with available() and
 * catch every Exception, returning a fallback value instead of throwing.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;

public class FucUtil {


    /**
     * 从assets目录中读取指定的内容文件
     *
     * @param context      上下文
     * @param assets       assets目录后文件
     * @param encoding     文件编码
     * @return 文件内容，读取失败时返回空串
     */
    public static String readFile(Context context, String assets, String encoding) {
        try {
            // The asset is looked up as a class-loader resource under "assets/", so "a.txt" is
            // read from "assets/a.txt". A missing resource gives a null stream, and the exception
            // from using it ends in the empty-string return.
            try (InputStream in = context.getClass().getClassLoader().getResourceAsStream("assets/" + assets)) {
                int size = in.available();
                byte[] buffer = new byte[size];
                in.read(buffer, 0, size);
                return new String(buffer, encoding);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 读取指定路径的文件。
     *
     * @param context
     * @param file 文件路径
     * @return content，读取失败时返回 null
     */
    public static byte[] readAudioFile(Context context, String file) {
        try {
            // The path is opened exactly as given. Any failure, including a missing file, yields
            // null.
            InputStream in = new FileInputStream(file);
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
