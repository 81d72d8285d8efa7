package com.norvavel.ule.api.paysdk.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the pay SDK's native key library (its JNI wrapper), whose keys are not in the
 * repository. Every value is derived from the inputs alone, by the rule the stand-in server
 * (stubs/standin/UleRoutes) applies on its side:
 * wrapRealRandom = hex of the client random; getRealRandom = the server's p1 as bytes;
 * prf = the first len hex digits of HMAC-SHA256(client random + server random, label);
 * doHMACSha1 = hex of HMAC-SHA1(key, data).
 */
public class UleJni {

	public static String wrapRealRandom(Context context, byte[] clientRandom) {
		return hex(clientRandom);
	}

	public static byte[] getRealRandom(Context context, String serverP1) {
		return serverP1.getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] prf(Context context, int label, byte[] clientRandom, byte[] serverRandom, int len) {
		byte[] key = new byte[clientRandom.length + serverRandom.length];
		System.arraycopy(clientRandom, 0, key, 0, clientRandom.length);
		System.arraycopy(serverRandom, 0, key, clientRandom.length, serverRandom.length);
		String h = hex(mac("HmacSHA256", key, String.valueOf(label).getBytes(StandardCharsets.UTF_8)));
		return h.substring(0, len).getBytes(StandardCharsets.US_ASCII);
	}

	public static String doHMACSha1(Context context, String key, String data) {
		return hex(mac("HmacSHA1", key.getBytes(StandardCharsets.UTF_8), data.getBytes(StandardCharsets.UTF_8)));
	}

	static byte[] mac(String algorithm, byte[] key, byte[] data) {
		try {
			Mac m = Mac.getInstance(algorithm);
			m.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, algorithm));
			return m.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
