/*
 * Holds one RSA key pair made in memory by generateKeys, which must run before any other method
 * because the key fields stay null until then. The public key is exported as hex strings of its
 * modulus and exponent, and decryptByPrivateKey turns Base64 ciphertext into text with the private
 * key.
 */
package com.peldelia.emp.client.uitl.crypto;

import com.peldelia.emp.client.uitl.Base64Utils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * RSA 密钥对：公钥以十六进制的模和指数交给服务端，服务端用它加密的内容（Base64）由私钥解密
 */
public class RSA {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RSAPublicKey publicKey;
    private RSAPrivateKey privateKey;

    public void generateKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Sets a 1024-bit modulus. Calling again replaces both keys, so text encrypted with the
        // old public key can no longer be decrypted.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        publicKey = (RSAPublicKey) pair.getPublic();
        privateKey = (RSAPrivateKey) pair.getPrivate();
    }

    public String getPubModulus() {
        // BigInteger.toString(16) gives lowercase hex with no leading zeros and no prefix.
        return publicKey.getModulus().toString(16);
    }

    public String getPubExponent() {
        return publicKey.getPublicExponent().toString(16);
    }

    public String decryptByPrivateKey(String data, String charset) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // The input is Base64-decoded, decrypted with PKCS#1 padding, and the bytes are decoded
        // with the caller's charset; bad input or a wrong key throws.
        return new String(cipher.doFinal(Base64Utils.decodeToBytes(data)), charset);
    }
}
