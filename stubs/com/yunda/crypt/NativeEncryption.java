// Stand-in for the Yunda crypt library (com.yunda.crypt, a native library that is not public).
// The instance call takes the token as the key; encryption is 3DES (DESede/ECB/PKCS5) with a
// key derived from that token by SHA-256, output in Base64. Status codes: 0 ok, -1 no
// instance, -2 bad input.
package com.yunda.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NativeEncryption {

    private static SecretKeySpec key;

    public static synchronized int JNI_EDCodeInstance(String serverIP, int serverPort, String token, String version, String rsaKey) {
        if (token == null || token.isEmpty()) {
            return -2;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 24), "DESede");
            return 0;
        } catch (Exception e) {
            return -2;
        }
    }

    public static int JNI_IEncrypt(String data, EDOutputData output) {
        byte[] out = run(Cipher.ENCRYPT_MODE, data == null ? null : data.getBytes(StandardCharsets.UTF_8));
        if (out == null) {
            return key == null ? -1 : -2;
        }
        output.data = Base64.getEncoder().encodeToString(out);
        return 0;
    }

    public static int JNI_IDecrypt(String data, EDOutputData output) {
        byte[] out;
        try {
            out = run(Cipher.DECRYPT_MODE, data == null ? null : Base64.getDecoder().decode(data));
        } catch (IllegalArgumentException e) {
            out = null;
        }
        if (out == null) {
            return key == null ? -1 : -2;
        }
        output.data = new String(out, StandardCharsets.UTF_8);
        return 0;
    }

    private static synchronized byte[] run(int mode, byte[] data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
