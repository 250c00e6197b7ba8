/*
 * Declares an SDK flow of application setup, splash, init, login, user info, payment, data
 * reporting, logout and exit, plus Activity lifecycle hooks that each take the Activity as their
 * first argument. Hooks with empty bodies, such as onStop and onActivityResult, let a subclass
 * override only the ones it uses.
 */
package com.hzwx.fx.sdk.core.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.hzwx.fx.sdk.core.entity.FxInitConfig;
import com.hzwx.fx.sdk.core.entity.PlatformPayParams;
import com.hzwx.fx.sdk.core.entity.Report;
import com.hzwx.fx.sdk.core.entity.RoleMessage;
import com.hzwx.fx.sdk.core.listener.FxSplashListener;
import com.hzwx.fx.sdk.core.listener.InitCallback;
import com.hzwx.fx.sdk.core.listener.LoginCallback;
import com.hzwx.fx.sdk.core.listener.LogoutCallback;
import com.hzwx.fx.sdk.core.listener.PayResultListener;

/**
 * Stand-in for the fx SDK (the host that loads a platform plug-in): the base a plug-in extends.
 * The calls a plug-in must answer are abstract; the others do nothing here.
 */
public abstract class AbstractPlatformInterface {

    public abstract void initApplication(Application application);

    public abstract void showSplashView(Activity activity, FxSplashListener splashCallback);

    public abstract void init(Activity activity, FxInitConfig initConfig, InitCallback initCallback);

    public abstract void setLoginCallback(LoginCallback loginCallback);

    public abstract void login(Activity activity);

    public abstract void initUserInfo(Activity activity, String token, String uid, String userName);

    public abstract void pay(Activity activity, PlatformPayParams platformPayParams, PayResultListener payResultListener);

    public abstract void reportedData(Report report, RoleMessage roleMessage);

    public abstract void exitApp(Activity activity);

    public abstract void logout(boolean showLogin);

    public void setLogoutCallback(LogoutCallback logoutCallback) {
    }

    public void switchingAccount(Activity context) {
    }

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity context) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public abstract void onConfigurationChanged(Activity context, Configuration newConfig);

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public abstract void onDestroy(Activity activity);

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Activity context, Bundle outState) {
    }

    public void onBackPressed(Activity context) {
    }
}
