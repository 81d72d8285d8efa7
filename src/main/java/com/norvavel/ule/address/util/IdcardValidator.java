/*
 * Accepts an ID number only when its shape, its first two digits, its birth date and, for 18
 * characters, its check character all pass, returning false at the first failure; the class keeps
 * no state but its constants.
 */
package com.norvavel.ule.address.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Checks a resident ID number of 15 or 18 characters (GB 11643): region, birth date and, for 18
 * characters, the check character.
 */
public class IdcardValidator {

	private static final List<String> PROVINCE_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
			"61", "62", "63", "64", "65", "71", "81", "82", "91");
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null || !idcard.matches("\\d{15}|\\d{17}[0-9Xx]")
				|| !PROVINCE_CODES.contains(idcard.substring(0, 2))) {
			return false;
		}
		boolean is15 = idcard.length() == 15;
		// Fifteen digits carry a two-digit year, read as 19yy: 850101 becomes 19850101.
		String birth = is15 ? "19" + idcard.substring(6, 12) : idcard.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing makes a date such as 19850230 throw instead of rolling over into
		// March.
		format.setLenient(false);
		try {
			if (format.parse(birth).after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		if (is15) {
			return true;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits picks the expected character by sum % 11, e.g. a
		// remainder of 2 selects 'X'; a lowercase x passes through toUpperCase.
		return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}
}
