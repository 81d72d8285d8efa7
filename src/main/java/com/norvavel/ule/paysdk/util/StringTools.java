/*
 * Static helpers that mask personal strings for display by replacing characters with asterisks.
 */
package com.norvavel.ule.paysdk.util;

import android.text.TextUtils;

public class StringTools {

	/**
	 * 将首字替换成*（与首字相同的字也会被替换）
	 * */
	public static String nameReplaceWithStar(String str) {
		// Null, empty or one-character input is returned unchanged. Replacement is literal and
		// hits every occurrence, so "AbA" becomes "*b*".
		if (TextUtils.isEmpty(str) || str.length() <= 1) {
			return str;
		} else {
			String subStr = str.substring(0, 1);
			str = str.replace(subStr, "*");
		}
		return str;
	}

	/**
	 * 只保留银行卡后4位，其余换成*
	 * */
	public static String bankCardReplaceWithStar(String bankCardNum) {
		// Null, empty or input of up to four characters is returned as is. A 16-digit number
		// becomes 12 stars followed by its last four digits.
		if (!TextUtils.isEmpty(bankCardNum) && bankCardNum.length() > 4) {

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < (bankCardNum.length() - 4); i++) {
				sb = sb.append("*");
			}

			String lastFourNum = bankCardNum.substring(bankCardNum.length() - 4,
					bankCardNum.length());
			bankCardNum = sb.toString() + lastFourNum;
		}
		return bankCardNum;
	}

	/**
	 * 只保留身份证号后4位，其余换成*
	 * */
	public static String idCardReplaceWithStar(String idCardNum) {
		// Masks in exactly the same way as bankCardReplaceWithStar.
		if (!TextUtils.isEmpty(idCardNum) && idCardNum.length() > 4) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < (idCardNum.length() - 4); i++) {
				sb = sb.append("*");
			}
			String lastFourNum = idCardNum.substring(idCardNum.length() - 4,
					idCardNum.length());
			idCardNum = sb.toString() + lastFourNum;
		}

		return idCardNum;
	}

	/**
	 * 电话号码保留前3位和后4位，中间替换成****
	 * */
	public static String phoneReplaceWithStar(String phone) {
		String mPhone = "";
		// Null or empty input gives "" rather than null, and strings of seven or fewer characters
		// come back unmasked.
		if (TextUtils.isEmpty(phone)) {
			mPhone = "";
		} else if (phone.length() > 7) {
			StringBuffer sb = new StringBuffer();
			// The middle is always exactly four stars, whatever its real length: "12345678901"
			// gives "123****8901".
			sb.append(phone.substring(0, 3)).append("****")
					.append(phone.substring(phone.length() - 4, phone.length()));
			mPhone = sb.toString();
		} else {
			mPhone = phone;
		}

		return mPhone;
	}
}
