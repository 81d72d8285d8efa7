package com.norvavel.ule.api.base.util;

/**
 * AES-128-CBC of a request body: AES256CbcEncry with a 16-byte key.
 */
public class AES128Utils extends AES256CbcEncry {

	public static String encode(String key, byte[] iv, String plain) {
		return encode(key, iv, plain, 16);
	}
}
