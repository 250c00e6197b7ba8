/*
 * Bridges a channel SDK, reached through ChannelInterface's static methods, to the platform's
 * plugin contract: each platform call becomes a channel call, and each channel callback becomes a
 * platform result. Login only proceeds after the channel's init callback has reported code 0. The
 * last activity received by init, login, initUserInfo or onActivityResult is kept in mActivity and
 * reused by role reporting, logout and the login result's metadata reads. Login, pay and logout
 * outcomes reach the platform through listener fields filled by the setters or by pay. Most
 * activity lifecycle hooks are queued on the main looper before reaching the channel.
 */
package com.lanneza.third.fx.evdelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.icu.text.NumberFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.hzwx.fx.sdk.core.entity.FxAuthInfo;
import com.hzwx.fx.sdk.core.entity.FxInitConfig;
import com.hzwx.fx.sdk.core.entity.FxPayResult;
import com.hzwx.fx.sdk.core.entity.FxResult;
import com.hzwx.fx.sdk.core.entity.PlatformPayParams;
import com.hzwx.fx.sdk.core.entity.Report;
import com.hzwx.fx.sdk.core.entity.RoleMessage;
import com.hzwx.fx.sdk.core.listener.FxSplashListener;
import com.hzwx.fx.sdk.core.listener.InitCallback;
import com.hzwx.fx.sdk.core.listener.LoginCallback;
import com.hzwx.fx.sdk.core.listener.LogoutCallback;
import com.hzwx.fx.sdk.core.listener.PayResultListener;
import com.hzwx.fx.sdk.core.plugin.AbstractPlatformInterface;
import com.hzwx.fx.sdk.core.utils.AppUtil;

import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EvdeLixPlugins extends AbstractPlatformInterface {
    private static final String TAG = "sy-third-evdelix";
    // 登录参数拼接分隔符
    private String linkChar = "__evdelix__";
    private InitCallback initCallback;
    private LoginCallback loginCallback;
    /**
     * Listener for the current pay call. pay overwrites it, and the buy callback reads the field
     * only when it fires, so with two pays outstanding both results go to the newer listener.
     */
    private PayResultListener wxPayCallback;
    private LogoutCallback logoutCallback;
    /**
     * Last activity seen by init, login, initUserInfo or onActivityResult. reportedData does
     * nothing while it is still null, and logout hands it to the channel as it is.
     */
    private Activity mActivity;
    /**
     * Set true only when the channel init callback reports 0, and back to false on any other code.
     * login checks it and returns without any callback while it is false.
     */
    private boolean isInit = false;
    // 大蓝游戏ID
    private String evdelix_gameid;

    @Override
    public void initApplication(Application application) {
        Log.w(TAG, "initApplication: ");
    }

    @Override
    public void showSplashView(Activity activity, FxSplashListener splashCallback) {
        Log.w(TAG, "showSplashView: ");
    }


    /**
     * Reads the game ID before starting channel init, then waits for the asynchronous result. Code
     * 0 sets isInit and calls the callback passed to this method; any other code shows a short
     * toast and never calls initCallback.
     */
    @Override
    public void init(Activity activity, FxInitConfig initConfig, InitCallback initCallback) {
        Log.w(TAG, "init: ");
        this.initCallback = initCallback;
        this.mActivity = activity;
        evdelix_gameid = ChannelInterface.getGameId();
        ChannelInterface.init(activity, true, new IDispatcherCb() {
            @Override
            public void onFinished(int ret, JSONObject jobj) {
                if (0 != ret) {
                    isInit = false;
                    Toast.makeText(activity, "初始化未成功", Toast.LENGTH_SHORT).show();
                    return;
                }
                // isInit is set before initFinish, so a login started from inside initFinish runs.
                isInit = true;
                initCallback.initFinish();
            }
        });
    }

    @Override
    public void setLoginCallback(LoginCallback loginCallback) {
        Log.w(TAG, "setLoginCallback: ");
        this.loginCallback = loginCallback;
    }

    /**
     * Does nothing unless init has succeeded, so a login requested before the init callback is
     * dropped without notifying loginCallback. The channel login is posted to the main thread. Its
     * first callback reports the login result, and the ActionListenerAdapter forwards account
     * logouts that the channel reports later to logoutCallback, if one is set.
     */
    @Override
    public void login(final Activity activity) {
        Log.w(TAG, "login ");
        this.mActivity = activity;
        if (!isInit) {
            Log.e(TAG, "login: 还未初始化");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.login(activity, new IDispatcherCb() {
                    @Override
                    public void onFinished(int ret, JSONObject jobj) {
                        Log.w(TAG, "login onFinished: \n" + ret);
                        if (0 == ret) {
                            String game_id = ChannelInterface.getGameId();
                            String channel_id = ChannelInterface.getChannelID();
                            String game_name = ChannelInterface.getGameName();
                            String game_version = ChannelInterface.getGameVersion();
                            String extra = ChannelInterface.getGameChannelId();
                            // session_id becomes the token and uid the user ID. optString yields
                            // an empty string for a missing key, so a success response without
                            // these keys still produces an auth info.
                            String token = jobj.optString("session_id");
                            String uid = jobj.optString("uid");
                            // game_id、channel_id、game_name、game_version、token、uid、gameChannelId 依次以分隔符拼接
                            String link = game_id + linkChar + channel_id + linkChar + game_name + linkChar + game_version + linkChar + token + linkChar + uid + linkChar + extra;
                            FxAuthInfo info = new FxAuthInfo(link, uid, token);
                            // The remaining fields are read through AppUtil.getMetaData with an
                            // empty-string default, using the activity this login stored in
                            // mActivity.
                            info.setAppKey(AppUtil.getMetaData(mActivity, "SY_APPKEY", ""));
                            // extInfo carries the game ID captured in init, not the game_id just
                            // read inside this callback.
                            info.setExtInfo(String.valueOf(evdelix_gameid));
                            info.setChannel(AppUtil.getMetaData(mActivity, "WX_FX_CHANNEL_ID", ""));
                            info.setGameId(AppUtil.getMetaData(mActivity, "WX_FX_GAME_ID", ""));
                            info.setGameSecret(AppUtil.getMetaData(mActivity, "WX_FX_GAME_SECRET", ""));

                            loginCallback.loginResult(FxResult.SUCCESS, info, "登录成功", false);
                        } else {
                            Log.e(TAG, "login fail: \n" + ret + "---->" + jobj);
                            loginCallback.loginResult(FxResult.FAILURE, null, "登录失败", false);
                        }
                    }
                }, new ActionListenerAdapter() {
                    @Override
                    public void onAccountLogout() {
                        // 账号登出状态下的回调。
                        Log.d(TAG, "onAccountLogout: 账号登录回调");
                        if (logoutCallback != null) {
                            logoutCallback.logout();
                        }
                    }
                });
            }
        });
    }

    /**
     * Hands a login result back to the channel as JSON of the form
     * {"code":0,"loginInfo":{"uid":…,"token":…,"prefix":userName}}. If a JSONException occurs, it
     * is only printed and the channel is not notified.
     */
    @Override
    public void initUserInfo(Activity activity, String token, String uid, String userName) {
        this.mActivity = activity;
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            data.put("token", token);
            data.put("prefix", userName);
            json.put("code", 0);
            json.put("loginInfo", data);
            Log.i(TAG, "onLoginRsp: ");
            ChannelInterface.onLoginRsp(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without calling the listener when activity or params are null. Otherwise it stores
     * the listener and starts the channel buy with a quantity of 1 and getTotalFee().intValue() as
     * the price. The callback maps code 0 to SUCCESS and every other code to FAILURE; both
     * messages defer the final outcome to the server.
     */
    @Override
    public void pay(Activity activity, PlatformPayParams platformPayParams, PayResultListener payResultListener) {
        Log.w(TAG, "pay: " + AppUtil.toJson(platformPayParams));
        if (null == activity || platformPayParams == null) {
            Log.d(TAG, "pay>>>>activity or payMap is null");
            return;
        }
        this.wxPayCallback = payResultListener;
        fenToYuan(String.valueOf(platformPayParams.getTotalFee()));
        ChannelInterface.buy(activity,
                platformPayParams.getCpTradeNo(),  // 商户订单号
                platformPayParams.getAppRoleId(),              // 游戏角色id
                platformPayParams.getAppRoleName(),            // 游戏角色名
                platformPayParams.getAppRoleLevel(),          // 游戏角色等级
                platformPayParams.getServerId(),               // 区服id
                platformPayParams.getServerName(),             // 区服名
                platformPayParams.getProduct(),                       // 商品名
                platformPayParams.getProductId(),                            // 商品id
                platformPayParams.getBody(),                      // 商品描述
                1,                                       // 购买数量
                platformPayParams.getTotalFee().intValue(),                            // 商品价格
                platformPayParams.getNotifyUrl(),            // 通知地址
                platformPayParams.getTp(),                                // 透传参数
                new IDispatcherCb() {
                    public void onFinished(int ret, JSONObject result) {
                        if (0 == ret) {
                            Log.d(TAG, "SDK buy success");
                            wxPayCallback.finish(FxPayResult.SUCCESS, "支付成功(结果以服务端下发为准)");
                        } else {
                            Log.d(TAG, "SDK buy fail");
                            wxPayCallback.finish(FxPayResult.FAILURE, "支付失败(结果以服务端下发为准)");
                        }
                    }
                }
        );
    }

    /**
     * Needs both a stored activity and a role message. It builds one map of role fields, filling
     * the fields the role message lacks with fixed placeholders ("-1" or 0). The map is uploaded
     * only for create-role (action 2), level-up (action 3) and enter-game (action 1); any other
     * report value builds the map and uploads nothing.
     */
    @Override
    public void reportedData(Report report, RoleMessage roleMessage) {
        Log.v(TAG, "reportedData: " + report + ": " + AppUtil.toJson(roleMessage));
        if (mActivity == null || roleMessage == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("serverID", roleMessage.getServerId());// 服务器id
        map.put("serverName", roleMessage.getServerName());//服务器名
        map.put("roleID", roleMessage.getRoleId());            // 角色id
        map.put("roleName", roleMessage.getRoleName());      // 角色名
        map.put("roleLevel", roleMessage.getLevel());                              // 角色等级
        map.put("roleType", -1);                                    // 角色类型
        map.put("balance", 0);                               // 角色余额
        map.put("roleAssociationId", "-1");                     // 角色帮派id
        map.put("roleAssociationName", TextUtils.isEmpty(roleMessage.getGuild()) ? "-1" : roleMessage.getGuild());         // 角色帮派名，没有时填-1
        map.put("roleAssociationRank", "-1");
        map.put("roleAssociationPosition", "-1");
        map.put("roleCampId", "-1");
        map.put("roleCampName", "-1");
        map.put("zoneId", "-1");
        map.put("zoneName", "-1");
        map.put("rolePower", 0);
        map.put("vipLevel", roleMessage.getVipLevel());
        if (report == Report.CREATE_ROLE) {
            // Times are sent in whole seconds, e.g. 5,250 ms becomes 5.
            map.put("role_create_time", System.currentTimeMillis() / 1000L);
            //创建角色时
            map.put("action", 2);
            ChannelInterface.uploadUserData(mActivity, map);   //上报数据给到渠道
        }
        if (report == Report.UPGRADE_LEVEL) {
            map.put("role_update_time", System.currentTimeMillis() / 1000L);
            //角色升级时
            map.put("action", 3);
            ChannelInterface.uploadUserData(mActivity, map);  //上报数据给到渠道
        }
        if (report == Report.ENTER_GAME) {
            //进入游戏时
            map.put("action", 1);
            ChannelInterface.uploadUserData(mActivity, map);   //上报数据给到渠道
        }
    }

    /**
     * Posts the channel exit to the main thread and acts on its return code. With 25 the app exits
     * depending on the result's content. With 26 it shows a confirm dialog in which only the
     * negative button exits. Any other code does nothing.
     */
    @Override
    public void exitApp(Activity activity) {
        Log.w(TAG, "exitApp: ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.exit(activity, new IDispatcherCb() {
                    public void onFinished(int ret, JSONObject result) {
                        switch (ret) {
                            case 25: {
                                Log.d(TAG, "channel has exit ui");
                                // A missing content key yields 33, and 33 keeps the app running;
                                // any other value exits.
                                int content = result.optInt("content", 33);
                                if (content != 33) {
                                    AppUtil.exitApp(activity);
                                }
                                break;
                            }
                            case 26: {
                                // 渠道无退出界面，弹出确认框
                                new AlertDialog.Builder(activity).setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        AppUtil.exitApp(activity);
                                    }
                                }).setMessage("确定要退出游戏吗?").create().show();
                                break;
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        super.setLogoutCallback(logoutCallback);
        Log.w(TAG, "setLogoutCallback: ");
        this.logoutCallback = logoutCallback;
    }

    /**
     * The channel logout runs on the main thread with mActivity. logoutCallback fires only for
     * return code 22 and only when it is set, so any other code leaves the platform unnotified.
     */
    @Override
    public void logout(final boolean showLogin) {
        Log.w(TAG, "logout: ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.logout(mActivity, new IDispatcherCb() {
                    public void onFinished(int ret, JSONObject result) {
                        if (22 == ret && logoutCallback != null) {
                            logoutCallback.logout();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void switchingAccount(Activity context) {
        super.switchingAccount(context);
        Log.w(TAG, "switchingAccount: ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * As with the other forwarded lifecycle hooks, the channel call is posted to the main looper
     * rather than run inline. It therefore runs on a later pass of the loop, after this method has
     * returned, even when it is called on the main thread.
     */
    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        Log.w(TAG, "onCreate: ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.onCreate(activity);
            }
        });
    }

    @Override
    public void onStart(final Activity activity) {
        Log.w(TAG, "onStart: ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.onStart(activity);
            }
        });
    }

    @Override
    public void onResume(final Activity activity) {
        Log.w(TAG, "onResume: ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.onResume(activity);
            }
        });
    }

    @Override
    public void onPause(final Activity activity) {
        Log.w(TAG, "onPause: ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.onPause(activity);
            }
        });
    }

    @Override
    public void onStop(final Activity activity) {
        // The super call runs synchronously, before the channel's onStop is queued.
        super.onStop(activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.onStop(activity);
            }
        });
    }

    @Override
    public void onRestart(final Activity context) {
        super.onRestart(context);
        Log.w(TAG, "onRestart: ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.onRestart(context);
            }
        });
    }

    @Override
    public void onNewIntent(final Activity activity, final Intent intent) {
        super.onNewIntent(activity, intent);
        Log.w(TAG, "onNewIntent: ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.onNewIntent(activity, intent);
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Activity context, final Configuration newConfig) {
        Log.w(TAG, "onConfigurationChanged: ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.onConfigurationChanged(context, newConfig);
            }
        });
    }

    /**
     * Forwarded synchronously, unlike most hooks here, so the channel sees the focus change within
     * the same call.
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);
        Log.w(TAG, "onWindowFocusChanged: ");
        ChannelInterface.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onDestroy(final Activity activity) {
        Log.w(TAG, "onDestroy: ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.onDestroy(activity);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        Log.w(TAG, "onRequestPermissionsResult: ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Also runs inline, and refreshes mActivity, so later reporting and logout use the activity
     * that received this result.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        Log.w(TAG, "onActivityResult: ");
        this.mActivity = activity;
        ChannelInterface.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Activity context, Bundle outState) {
        super.onSaveInstanceState(context, outState);
        Log.w(TAG, "onSaveInstanceState: ");
    }

    @Override
    public void onBackPressed(Activity context) {
        super.onBackPressed(context);
        Log.w(TAG, "onBackPressed: ");
    }

    /**
     * Parses the fen string with the default-locale number format, divides it by 100, then formats
     * it without grouping and with at most two decimals, e.g. "1999" gives "19.99" and "100" gives
     * "1". On a ParseException the input is returned unchanged.
     */
    private String fenToYuan(String fen) {
        NumberFormat format = NumberFormat.getInstance();
        try {
            double yuan = format.parse(fen).doubleValue() / 100.00;
            format.setGroupingUsed(false);
            format.setMaximumFractionDigits(2);
            fen = format.format(yuan);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fen;
    }

    /**
     * 获取当前应用名称
     */
    public static String getAppName(Context context) {
        // The label is looked up by its resource ID. When the label is not a resource (labelRes 0)
        // or any step throws, the exception is printed and null is returned.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
