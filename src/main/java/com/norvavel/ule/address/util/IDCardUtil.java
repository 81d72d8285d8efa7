package com.norvavel.ule.address.util;

import java.util.regex.Pattern;

/**
 * Name and ID-number text helpers for the address screens.
 */
public class IDCardUtil {

	/** Anything other than letters (Chinese included), digits and the name dot "·". */
	private static final Pattern SPECIAL_OR_SPACE = Pattern.compile("[^\\p{L}\\p{N}·]");

	/** True when the name holds a special character or a space. */
	public static boolean hasConSpeCharacters1Space(String name) {
		return name != null && SPECIAL_OR_SPACE.matcher(name).find();
	}

	/** Keeps the first character and the last two and stars the rest, e.g. 1***************2X. */
	public static String showIDCardBefore1AfterTwo(String idCard) {
		if (idCard == null || idCard.length() <= 3) {
			return idCard == null ? "" : idCard;
		}
		StringBuilder masked = new StringBuilder(idCard.substring(0, 1));
		for (int i = 1; i < idCard.length() - 2; i++) {
			masked.append('*');
		}
		return masked.append(idCard.substring(idCard.length() - 2)).toString();
	}
}
