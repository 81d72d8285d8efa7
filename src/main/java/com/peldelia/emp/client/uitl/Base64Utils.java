/*
 * Base64 encoding and decoding with NO_WRAP, so encoded text carries no line breaks; malformed
 * input makes Android's Base64.decode throw IllegalArgumentException.
 */
package com.peldelia.emp.client.uitl;

import android.util.Base64;

/**
 * Base64 编解码（无换行）
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeToBytes(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
