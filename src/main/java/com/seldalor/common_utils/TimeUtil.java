/*
 * Formats times with a new SimpleDateFormat on each call, because that class keeps mutable state
 * and must not be shared between threads. Locale.US keeps the digits ASCII, and the device's
 * default time zone applies.
 */
package com.seldalor.common_utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * A time in seconds since the epoch as local "yyyy-MM-dd HH:mm:ss".
     */
    public static String dateChange(int seconds) {
        // 1000L makes the multiplication long: 3,000,000 s times 1000 is 3,000,000,000, which is
        // past int's 2,147,483,647 and would wrap negative in int arithmetic.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000L));
    }

    /**
     * Today as local "yyyy-MM-dd".
     */
    public static String nowDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
