package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;

/** Small helpers of the life SDK: sizes, money text, and objects kept as strings in preferences. */
public class UtilTools {

	public static int dip2Px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A money amount with two decimals; an empty amount is 0.00, an unreadable one is shown as it came. */
	public static String formatCurrency(String amount) {
		if (amount == null || amount.trim().length() == 0) {
			return "0.00";
		}
		try {
			return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return amount;
		}
	}

	/** Serializes an object to a Base64 string, to keep it in the shared preferences. */
	public static String toString(Serializable o) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(o);
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/** Reads back an object that toString wrote. */
	public static Object fromString(String s) throws IOException, ClassNotFoundException {
		byte[] data = Base64.decode(s, Base64.NO_WRAP);
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/** The file a camera picture is written to before it is cut and sent. */
	public static String getTempPath(Context context) {
		return context.getExternalCacheDir() != null
				? context.getExternalCacheDir().getAbsolutePath() + "/ulife_temp.jpg"
				: context.getCacheDir().getAbsolutePath() + "/ulife_temp.jpg";
	}

	public static int getDisplayWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
