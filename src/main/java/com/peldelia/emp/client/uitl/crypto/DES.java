/*
 * DES encryption built on the shared cipher routine in AES256, so decryption here also expects
 * Base64 text, and any failure is printed and returned as null.
 */
package com.peldelia.emp.client.uitl.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密，8 字节密钥取自密钥串的 MD5 摘要
 */
public class DES implements SymmetricEncryption {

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
            // The 16-byte MD5 digest is passed whole, and DESKeySpec uses only its first 8 bytes
            // as the DES key.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF8"));
            return AES256.doFinal("DES/ECB/PKCS5Padding", mode,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)), data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
