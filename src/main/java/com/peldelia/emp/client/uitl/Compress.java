/*
 * Gzip compression and decompression of whole byte arrays in memory. Both directions print the
 * IOException and return null on failure, so callers must check for null.
 */
package com.peldelia.emp.client.uitl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 报文压缩与解压（gzip），出错时返回 null
 */
public class Compress {

    public static byte[] zipBytesToBytes(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The buffer is read only after try-with-resources has closed the gzip stream, because
        // closing writes the gzip trailer; reading it inside the try would give truncated output.
        return out.toByteArray();
    }

    public static byte[] unzipByteToByte(byte[] data) {
        // Input that is not gzip data throws IOException, either from the constructor's header
        // check or while reading, and the method returns null.
        try (GZIPInputStream zip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return Stream.readBytes(zip);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
