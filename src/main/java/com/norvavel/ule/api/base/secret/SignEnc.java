/*
 * Turns a parameter string into a signature: HMAC-SHA256 keyed with the UTF-8 bytes of appSecret,
 * written out as 64 lowercase hex characters.
 */
package com.norvavel.ule.api.base.secret;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a parameter string with the app secret: hex of HMAC-SHA256(appSecret, params).
 */
public class SignEnc {

	public static String sign(String params, String appSecret) throws SignEncException {
		// A null input or an empty secret fails here, before any Mac work.
		if (params == null || appSecret == null || appSecret.isEmpty()) {
			throw new SignEncException("nothing to sign or no app secret");
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder sb = new StringBuilder();
			for (byte b : mac.doFinal(params.getBytes(StandardCharsets.UTF_8))) {
				// b & 0xff gives a value from 0 to 255, so every byte yields exactly two digits:
				// -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new SignEncException(e.getMessage());
		}
	}
}
