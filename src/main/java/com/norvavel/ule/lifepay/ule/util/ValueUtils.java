/*
 * Null-tolerant emptiness tests for strings (blank counts as empty), collections and any object,
 * plus regex checks on typed form text and a count of ideographs.
 */
package com.norvavel.ule.lifepay.ule.util;

import java.util.Collection;
import java.util.regex.Pattern;

/** Checks on values and on the texts typed into order forms. */
public class ValueUtils {

	/**
	 * The + makes an empty string fail, and there is no trimming, so a space anywhere fails too.
	 */
	private static final Pattern NUM_LETTER_CHINESE = Pattern.compile("^[0-9a-zA-Z\\u4e00-\\u9fa5]+$");
	private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");

	public static boolean isStrEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isStrNotEmpty(String s) {
		return !isStrEmpty(s);
	}

	public static boolean isListEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isListNotEmpty(Collection<?> list) {
		return !isListEmpty(list);
	}

	/**
	 * Strings count as empty when null or blank, collections when they hold no element. Any other
	 * non-null object, such as a map or an array, is never empty here.
	 */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof String) {
			return isStrEmpty((String) o);
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		return false;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	/** Only digits, Latin letters and Chinese characters. */
	public static boolean isNumOrLetterOrChinese(String s) {
		return s != null && NUM_LETTER_CHINESE.matcher(s).matches();
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhone(String s) {
		// The text is not trimmed, so a number with surrounding spaces or a +86 prefix fails.
		return s != null && PHONE.matcher(s).matches();
	}

	public static int getChineseCount(String s) {
		int count = 0;
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				// Uses the same char range as NUM_LETTER_CHINESE; for example, two letters
				// followed by two ideographs gives 2.
				if (c >= '\u4e00' && c <= '\u9fa5') {
					count++;
				}
			}
		}
		return count;
	}
}
