/*
 * Shows a short Toast; it must be called on a thread with a Looper, normally the UI thread.
 */
package com.seldalor.dlhm_base.utils;

import android.app.Activity;
import android.widget.Toast;

public class UiUtil {

    public static void showShortToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
