package com.norvavel.ule.api.ule.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the life SDK's native key library: the pay SDK stand-in's rules plus encryptPW,
 * which gives n as two digits and then the hex of each UTF-8 byte of the password XOR n.
 */
public class UleJni extends com.norvavel.ule.api.paysdk.util.UleJni {

	public static char[] encryptPW(Context context, int n, char[] pwd) {
		byte[] b = new String(pwd).getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			b[i] ^= n;
		}
		return (String.format("%02d", n) + hex(b)).toCharArray();
	}
}
