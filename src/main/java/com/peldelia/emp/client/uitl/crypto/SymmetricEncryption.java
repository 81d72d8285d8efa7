package com.peldelia.emp.client.uitl.crypto;

/**
 * 对称加解密：安全通道按协商的算法（AES、DES）处理报文字节
 */
public interface SymmetricEncryption {

    /**
     * @return 密文字节，出错时为 null
     */
    byte[] encryptByteToByte(byte[] data, String key);

    /**
     * @return 明文字节，出错时为 null
     */
    byte[] decryptByteToByte(byte[] data, String key);
}
