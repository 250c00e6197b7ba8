/*
 * Application class that leaves all setup to its parent union application, calling super before
 * logging in both attachBaseContext and onCreate.
 */
package com.lanneza.third.fx.evdelix;

import android.content.Context;
import android.util.Log;

import com.evdelix.dl_assembly.EvdelixUnionApplication;

public class EvdeLixApplication extends EvdelixUnionApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.w("sy-third-evdelix", "Application attachBaseContext: ");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("sy-third-evdelix", "onCreate: ");
    }
}
