package com.norvavel.ule.paysdk.util;

import java.security.SecureRandom;

/**
 * Random strings for the handshake key.
 */
public class SecureRandomUtil {
    private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A string of len characters drawn from digits and letters.
     */
    public static String genRandomNumAndLetter(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
