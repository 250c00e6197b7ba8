/*
 * All state is static and this class never resets it, so a test that changes the ret fields, mPaid
 * or mExitResult must restore them, and it must clear mCalls itself. Every call answers
 * synchronously, before it returns. mLastUid is raised before use, so the first login gives uid
 * "10001" and the next "10002"; a non-zero mLoginRet answers with an empty object. exit hands back
 * the same mExitResult object each time, so changes a caller makes to it persist.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the union channel SDK (sign-in and billing are not rebuilt). It answers init 0,
 * login 0 with a new session_id and uid, exit 26 and logout 22; buy answers unpaid unless a
 * caller sets mPaid. Every call it is handed is kept in mCalls as its name and arguments, and
 * the login's account listener in mActionListener.
 */
public class ChannelInterface {
    public static int mInitRet = 0;
    public static int mLoginRet = 0;
    public static int mExitRet = 26;
    public static JSONObject mExitResult = new JSONObject();
    public static boolean mPaid = false;
    public static final List<List<Object>> mCalls = new ArrayList<>();
    public static ActionListenerAdapter mActionListener;
    private static int mLastUid = 10000;

    private static void record(Object... call) {
        mCalls.add(Arrays.asList(call));
    }

    public static String getGameId() {
        return "3003";
    }

    public static String getChannelID() {
        return "huawei_new";
    }

    public static String getGameName() {
        return "evdelix_game";
    }

    public static String getGameVersion() {
        return "1.0";
    }

    public static String getGameChannelId() {
        return "4004";
    }

    public static void init(Activity activity, boolean isLandscape, IDispatcherCb callback) {
        record("init", activity, isLandscape);
        callback.onFinished(mInitRet, new JSONObject());
    }

    public static void login(Activity activity, IDispatcherCb callback, ActionListenerAdapter listener) {
        record("login", activity);
        mActionListener = listener;
        JSONObject result = new JSONObject();
        if (mLoginRet == 0) {
            try {
                result.put("session_id", UUID.randomUUID().toString());
                result.put("uid", String.valueOf(++mLastUid));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        callback.onFinished(mLoginRet, result);
    }

    public static void onLoginRsp(String loginRsp) {
        record("onLoginRsp", loginRsp);
    }

    public static void buy(Activity activity, String cpOrderId, String roleId, String roleName, String roleLevel,
                           String serverId, String serverName, String productName, String productId, String productDesc,
                           int count, int price, String notifyUrl, String extra, IDispatcherCb callback) {
        record("buy", activity, cpOrderId, roleId, roleName, roleLevel, serverId, serverName, productName, productId,
                productDesc, count, price, notifyUrl, extra);
        callback.onFinished(mPaid ? 0 : 1, new JSONObject());
    }

    public static void uploadUserData(Activity activity, HashMap<String, Object> data) {
        record("uploadUserData", activity, data);
    }

    public static void exit(Activity activity, IDispatcherCb callback) {
        record("exit", activity);
        callback.onFinished(mExitRet, mExitResult);
    }

    public static void logout(Activity activity, IDispatcherCb callback) {
        record("logout", activity);
        callback.onFinished(22, new JSONObject());
    }

    public static void onCreate(Activity activity) {
        record("onCreate", activity);
    }

    public static void onStart(Activity activity) {
        record("onStart", activity);
    }

    public static void onResume(Activity activity) {
        record("onResume", activity);
    }

    public static void onPause(Activity activity) {
        record("onPause", activity);
    }

    public static void onStop(Activity activity) {
        record("onStop", activity);
    }

    public static void onRestart(Activity activity) {
        record("onRestart", activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        record("onNewIntent", activity, intent);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        record("onConfigurationChanged", activity, newConfig);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        record("onWindowFocusChanged", activity, hasFocus);
    }

    public static void onDestroy(Activity activity) {
        record("onDestroy", activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult", activity, requestCode, permissions, grantResults);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onActivityResult", activity, requestCode, resultCode, data);
    }
}
