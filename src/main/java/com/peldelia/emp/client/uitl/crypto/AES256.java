/*
 * Symmetric encryption with AES: the key string is hashed to a 32-byte SHA-256 digest, which is
 * used as the AES key. Both directions go through the shared package-private doFinal, which DES
 * also uses, and every failure is printed and returned as null.
 */
package com.peldelia.emp.client.uitl.crypto;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，256 位密钥取自密钥串的 SHA-256 摘要
 */
public class AES256 implements SymmetricEncryption {

    @Override
    public byte[] encryptByteToByte(byte[] data, String key) {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    @Override
    public byte[] decryptByteToByte(byte[] data, String key) {
        return doFinal(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] doFinal(int mode, byte[] data, String key) {
        try {
            // The key text is encoded as UTF-8 before hashing, so the same string always yields
            // the same 32-byte key.
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF8"));
            return doFinal("AES/ECB/PKCS5Padding", mode, new SecretKeySpec(keyBytes, "AES"), data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 用给定的算法与密钥加密或解密，出错时返回 null；解密的是 Base64 文本（安全通道的报文是文本）
     */
    static byte[] doFinal(String transformation, int mode, Key key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, key);
            // Decryption Base64-decodes its input first, while encryption returns the raw cipher
            // bytes, so callers encode the output themselves if they need text.
            return cipher.doFinal(mode == Cipher.DECRYPT_MODE ? Base64.decode(data, Base64.NO_WRAP) : data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
