package com.norvavel.ule.paysdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formatting and size helpers of the pay screens.
 */
public class UtilTools {

    /**
     * An amount with two decimals, e.g. "12.5" gives "12.50"; an empty or unreadable amount gives
     * "0.00".
     */
    public static String formatCurrency(String amount) {
        try {
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0.00";
        }
    }

    /**
     * A mobile number with its middle four digits hidden, e.g. 138****1234.
     */
    public static String phoneNum(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static int dip2Px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The digits of a version text ("5.2.1" gives "521"), "0" when it has none.
     */
    public static String getVersionInterval(String version) {
        String digits = TextUtils.isEmpty(version) ? "" : version.replaceAll("\\D", "");
        return digits.isEmpty() ? "0" : digits;
    }

    /**
     * The image resource scaled to a square of size pixels.
     */
    public static Bitmap createBitmapFromRes(Context context, int res, int size) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res);
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }
}
