package com.norvavel.ule.lifepay.ule.util;

import java.math.BigDecimal;

/** Exact sums and differences of money amounts given as text; an empty amount counts as 0. */
public class String2Double {

	public static double sum(String a, String b) {
		return value(a).add(value(b)).doubleValue();
	}

	public static double sub(String a, String b) {
		return value(a).subtract(value(b)).doubleValue();
	}

	private static BigDecimal value(String s) {
		if (s == null || s.trim().length() == 0) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(s.trim());
	}
}
