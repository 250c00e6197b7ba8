/*
 * Sends debug and error lines to the Android log under the single tag "hm_sdk", so one logcat
 * filter shows all of them.
 */
package com.seldalor.common_utils;

import android.util.Log;

public class HmLogUtils {
    private static final String TAG = "hm_sdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
