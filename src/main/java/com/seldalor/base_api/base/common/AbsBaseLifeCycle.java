/*
 * Base class for SDK modules that receive forwarded lifecycle events. Every method is an empty
 * default, so a subclass overrides only the events it needs and the core can call every method on
 * every module.
 */
package com.seldalor.base_api.base.common;

import android.app.Activity;
import android.app.Application;

import com.seldalor.base_api.bean.SdkUserInfo;

/**
 * Lifecycle calls that the SDK core forwards to each module. A module overrides what it needs.
 */
public abstract class AbsBaseLifeCycle {

    public void onApplicationCreate(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * Receives the SdkUserInfo of the user who logged in; the default does nothing.
     */
    public void onLoginRep(SdkUserInfo userInfo) {
    }
}
