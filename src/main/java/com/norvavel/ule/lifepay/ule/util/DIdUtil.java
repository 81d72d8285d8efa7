/*
 * getInstance keeps one object that holds the application context. getDId returns the stored id,
 * or makes one when it is absent or empty: a random UUID with its dashes removed, which is 32 hex
 * characters.
 */
package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The device id of this install: made once, then kept in the preferences. */
public class DIdUtil {
	private static final String PREFS = "ulife_did";
	private static final String KEY = "did";
	private static DIdUtil instance;
	private final Context context;

	private DIdUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DIdUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DIdUtil(context);
		}
		return instance;
	}

	public String getDId() {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString(KEY, "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			// apply writes to disk later, but the in-memory preferences hold the id at once, so
			// the next call returns the same value.
			sp.edit().putString(KEY, id).apply();
		}
		return id;
	}
}
