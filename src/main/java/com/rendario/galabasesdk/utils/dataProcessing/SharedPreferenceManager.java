/*
 * Wraps the SDK's one private preferences file so callers read and write keys with a context
 * argument instead of opening the file themselves.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the whole SDK.
 */
public class SharedPreferenceManager {
    private static final String PREFS_NAME = "gala_base_sdk";

    public static SharedPreferences getInstance(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; each call looks it up again by
        // name.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return getInstance(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getBoolean already sees the new value.
        getInstance(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue, Context context) {
        return getInstance(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        getInstance(context).edit().putString(key, value).apply();
    }

    /**
     * Has no matching getter here; reading the value needs getInstance(context).getInt.
     */
    public static void putInt(String key, int value, Context context) {
        getInstance(context).edit().putInt(key, value).apply();
    }
}
