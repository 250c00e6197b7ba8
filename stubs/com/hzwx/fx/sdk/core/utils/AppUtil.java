package com.hzwx.fx.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;

/**
 * Stand-in for the fx SDK (the host that loads a platform plug-in): its helpers that the plug-in
 * calls.
 */
public class AppUtil {

    /**
     * The app's manifest meta-data under key as text (a number as its digits), or def.
     */
    public static String getMetaData(Context context, String key, String def) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return def;
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static void exitApp(Activity activity) {
        activity.finish();
    }
}
