package com.norvavel.ule.api.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-CBC (PKCS5 padding) of a request body under the session key; the result is Base64.
 * The key String's UTF-8 bytes, cut or zero-filled to 32, are the key.
 */
public class AES256CbcEncry {

	public static String encode(String key, byte[] iv, String plain) {
		return encode(key, iv, plain, 32);
	}

	protected static String encode(String key, byte[] iv, String plain, int keyLength) {
		try {
			Cipher c = cipher(Cipher.ENCRYPT_MODE, key, iv, keyLength);
			return Base64.encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			UleLog.excaption(e);
			return null;
		}
	}

	private static Cipher cipher(int mode, String key, byte[] iv, int keyLength) throws Exception {
		byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), keyLength);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(Arrays.copyOf(iv, 16)));
		return c;
	}
}
