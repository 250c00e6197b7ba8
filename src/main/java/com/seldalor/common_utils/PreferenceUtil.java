/*
 * Wraps one private SharedPreferences file so every SDK module reads and writes the same keys.
 * Each call fetches the file again through the Context it is given. Missing keys read as 0 or
 * false unless the caller gives another default.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK keeps between launches, all in one preferences file.
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "hm_sdk_preference";

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE limits the file to this app; Android caches the instance for each name, so
        // fetching it on every call is cheap.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0, which the caller cannot tell apart from a stored 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get that follows sees the value before it reaches disk.
        preferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
