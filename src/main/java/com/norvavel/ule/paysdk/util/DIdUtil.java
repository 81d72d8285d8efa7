/*
 * Keeps one shared instance that reads and writes a private preferences file through the
 * application context. getDId returns the saved id, or on first use makes and saves a new one, so
 * the value stays the same until the app's data is cleared.
 */
package com.norvavel.ule.paysdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A device id made once per installation and kept in the SDK's preferences.
 */
public class DIdUtil {
    private static DIdUtil instance;
    private final SharedPreferences preferences;

    private DIdUtil(Context context) {
        // The application context is kept so that the singleton holds no activity.
        preferences = context.getApplicationContext().getSharedPreferences("ule_paysdk_did", Context.MODE_PRIVATE);
    }

    public static synchronized DIdUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DIdUtil(context);
        }
        return instance;
    }

    public String getDId() {
        String dId = preferences.getString("did", null);
        if (dId == null) {
            // A random UUID with its dashes removed, 32 hex characters; apply writes it in the
            // background, and later reads in this process see it at once.
            dId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("did", dId).apply();
        }
        return dId;
    }
}
