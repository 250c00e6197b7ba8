/*
 * Runs work on the main thread; BHttpUtil uses it to bring answers back from its pool thread.
 */
package com.seldalor.common_utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    /**
     * Runs at once on the UI thread, or is posted to it from any other thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns. From any other
        // thread it is queued behind the main looper's pending messages, so under Robolectric it
        // runs only when a test idles the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
