package com.norvavel.ule.lifepay.ule.util;

import java.security.SecureRandom;

/** Client random numbers for the key handshakes. */
public class SecureRandomUtil {
	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** prefix followed by length random letters and digits. */
	public static String getRandomS1(String prefix, int length) {
		StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/** A random int in [0, bound). */
	public static int NextInt(int bound) {
		return RANDOM.nextInt(bound);
	}
}
