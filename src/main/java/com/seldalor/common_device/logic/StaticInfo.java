/*
 * Reads the size of the activity's default display into a new Point, with x as the width and y as
 * the height in pixels.
 */
package com.seldalor.common_device.logic;

import android.app.Activity;
import android.graphics.Point;

public class StaticInfo {

    /**
     * The size of the activity's display in pixels.
     */
    public static Point getDisplay(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }
}
