/*
 * Validates the 15-digit form of a resident identity number in three steps: the digit format, the
 * province prefix against a fixed list, then the embedded birth date.
 */
package com.norvavel.ule.paysdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks of resident identity card numbers.
 */
public class IdcardValidator {
    private static final String[] CITY_CODES = {"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34",
            "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82", "91"};

    /**
     * A 15-digit number: all digits, a known province code and a real birth date (yyMMdd at 6-12).
     */
    public boolean isValidate15Idcard(String idcard) {
        // Null, non-digits or any length other than 15 fail here, before substring is used.
        if (idcard == null || !idcard.matches("\\d{15}")) {
            return false;
        }
        boolean knownCity = false;
        for (String code : CITY_CODES) {
            // Every code is compared and any match sets the flag.
            knownCity |= code.equals(idcard.substring(0, 2));
        }
        if (!knownCity) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        // Strict parsing rejects impossible dates: a birth part of 800230 fails because February
        // has no 30th, where lenient parsing would roll it into March.
        format.setLenient(false);
        try {
            format.parse(idcard.substring(6, 12));
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
