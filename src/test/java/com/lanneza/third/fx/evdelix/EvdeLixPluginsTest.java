/*
 * Tests EvdeLixPlugins against ChannelInterface. Its static fields set the channel's answers
 * (init, login and exit codes, the exit result, the paid flag) and record every call it gets in
 * mCalls as a list of the name and its arguments. Results reaching the plug-in's callbacks are
 * collected as strings in mResults, so each test compares ordered lists. Answers that come back
 * through the main looper appear only after idle().
 */
package com.lanneza.third.fx.evdelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.hzwx.fx.sdk.core.entity.FxAuthInfo;
import com.hzwx.fx.sdk.core.entity.FxInitConfig;
import com.hzwx.fx.sdk.core.entity.FxPayResult;
import com.hzwx.fx.sdk.core.entity.FxResult;
import com.hzwx.fx.sdk.core.entity.PlatformPayParams;
import com.hzwx.fx.sdk.core.entity.Report;
import com.hzwx.fx.sdk.core.entity.RoleMessage;
import com.hzwx.fx.sdk.core.listener.InitCallback;
import com.hzwx.fx.sdk.core.listener.LoginCallback;
import com.hzwx.fx.sdk.core.listener.LogoutCallback;
import com.hzwx.fx.sdk.core.listener.PayResultListener;
import com.hzwx.fx.sdk.core.utils.AppUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EvdeLixPluginsTest {
    private final List<String> mResults = new ArrayList<>();
    private Activity mActivity;
    private EvdeLixPlugins mPlugins;

    @Before
    public void setUp() {
        // Statics keep their values from one test to the next, so setUp restores the default
        // answers and clears the call record every time.
        ChannelInterface.mInitRet = 0;
        ChannelInterface.mLoginRet = 0;
        ChannelInterface.mExitRet = 26;
        ChannelInterface.mExitResult = new JSONObject();
        ChannelInterface.mPaid = false;
        ChannelInterface.mCalls.clear();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mPlugins = new EvdeLixPlugins();
        // Each login result is stored as its name plus the auth info as JSON, or "null" when there
        // is none, e.g. "FAILURE null".
        mPlugins.setLoginCallback(new LoginCallback() {
            @Override
            public void loginResult(FxResult result, FxAuthInfo authInfo, String msg, boolean switchAccount) {
                mResults.add(result + " " + (authInfo == null ? null : AppUtil.toJson(authInfo)));
            }
        });
    }

    private void init() {
        mPlugins.init(mActivity, new FxInitConfig(), new InitCallback() {
            @Override
            public void initFinish() {
                mResults.add("initFinish");
            }
        });
    }

    private void setLogoutCallback() {
        mPlugins.setLogoutCallback(new LogoutCallback() {
            @Override
            public void logout() {
                mResults.add("logout");
            }
        });
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the latest call is checked, because earlier ones such as init are recorded too.
     */
    private List<Object> lastCall() {
        return ChannelInterface.mCalls.get(ChannelInterface.mCalls.size() - 1);
    }

    @Test
    public void loginAfterInitJoinsChannelAnswerAndManifestMetaData() throws Exception {
        init();
        mPlugins.login(mActivity);
        idle();

        assertEquals("initFinish", mResults.get(0));
        // Splitting at the first space only keeps the JSON, which may contain spaces, in one
        // piece.
        String[] result = mResults.get(1).split(" ", 2);
        assertEquals("SUCCESS", result[0]);
        JSONObject info = new JSONObject(result[1]);
        // The link joins seven fields with "__evdelix__": four fixed values, then the token, the
        // uid and "4004"; the token and uid must match the separate fields.
        String[] link = info.getString("link").split("__evdelix__");
        assertEquals(Arrays.asList("3003", "huawei_new", "evdelix_game", "1.0"), Arrays.asList(link).subList(0, 4));
        assertEquals(info.getString("token"), link[4]);
        assertEquals(info.getString("uid"), link[5]);
        assertEquals("4004", link[6]);
        // As the test name says, these come from the manifest's meta-data; extInfo repeats the
        // first field of the link.
        assertEquals("sample_app_key", info.getString("appKey"));
        assertEquals("1001", info.getString("channel"));
        assertEquals("2002", info.getString("gameId"));
        assertEquals("sample_game_secret", info.getString("gameSecret"));
        assertEquals("3003", info.getString("extInfo"));

        // A channel-side logout is ignored until a logout callback is stored.
        ChannelInterface.mActionListener.onAccountLogout();
        setLogoutCallback();
        ChannelInterface.mActionListener.onAccountLogout();
        assertEquals(Arrays.asList("logout"), mResults.subList(2, mResults.size()));
    }

    @Test
    public void loginStartedFromInitFinishRuns() {
        mPlugins.init(mActivity, new FxInitConfig(), new InitCallback() {
            @Override
            public void initFinish() {
                mPlugins.login(mActivity);
            }
        });
        idle();

        // The login result is first because this initFinish adds nothing itself; it shows that
        // login is accepted from inside the init callback.
        assertTrue(mResults.get(0).startsWith("SUCCESS "));
    }

    @Test
    public void failedInitShowsToastAndRefusesLogin() {
        // Set before init, so the channel's init fails.
        ChannelInterface.mInitRet = 1;
        init();
        mPlugins.login(mActivity);
        idle();

        // The toast is shown on a failed init, and login sends nothing, so mCalls holds only the
        // init call.
        assertEquals("初始化未成功", ShadowToast.getTextOfLatestToast());
        assertTrue(mResults.isEmpty());
        assertEquals(1, ChannelInterface.mCalls.size());
    }

    @Test
    public void failedLoginGivesFailureWithoutInfo() {
        init();
        // Set after init, so init still succeeds and only login fails.
        ChannelInterface.mLoginRet = 3;
        mPlugins.login(mActivity);
        idle();

        // A failed login still reaches the callback, but with no auth info.
        assertEquals(Arrays.asList("initFinish", "FAILURE null"), mResults);
    }

    @Test
    public void initUserInfoHandsLoginResultToChannel() throws Exception {
        mPlugins.initUserInfo(mActivity, "tok", "42", "prefix_a");

        assertEquals("onLoginRsp", lastCall().get(0));
        JSONObject rsp = new JSONObject((String) lastCall().get(1));
        assertEquals(0, rsp.getInt("code"));
        JSONObject loginInfo = rsp.getJSONObject("loginInfo");
        assertEquals("42", loginInfo.getString("uid"));
        assertEquals("tok", loginInfo.getString("token"));
        assertEquals("prefix_a", loginInfo.getString("prefix"));
    }

    @Test
    public void payPassesOrderInChannelOrderAndReportsPaidOrUnpaid() {
        PlatformPayParams params = new PlatformPayParams("order1", "role1", "Hero", "12", "s1", "Server 1",
                "Gems", "gem_60", "60 gems", 648.9, "http://notify", "tp1");
        PayResultListener listener = new PayResultListener() {
            @Override
            public void finish(FxPayResult result, String msg) {
                mResults.add(result.name());
            }
        };
        // A null activity or null params stop pay before the channel and before the listener,
        // which is why mResults ends with only two entries.
        mPlugins.pay(null, params, listener);
        mPlugins.pay(mActivity, null, listener);
        assertTrue(ChannelInterface.mCalls.isEmpty());

        mPlugins.pay(mActivity, params, listener);
        // The arguments follow the channel's order; the count is always 1, and 648.9 arrives as
        // 648 with the fraction dropped.
        assertEquals(Arrays.asList("buy", mActivity, "order1", "role1", "Hero", "12", "s1", "Server 1", "Gems",
                "gem_60", "60 gems", 1, 648, "http://notify", "tp1"), lastCall());
        ChannelInterface.mPaid = true;
        mPlugins.pay(mActivity, params, listener);

        // The listener's result follows ChannelInterface.mPaid: false gives FAILURE, true gives
        // SUCCESS.
        assertEquals(Arrays.asList("FAILURE", "SUCCESS"), mResults);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reportedDataUploadsRoleMapWithActionOnlyOnceAnActivityIsStored() {
        RoleMessage role = new RoleMessage("s1", "Server 1", "r1", "Hero", "12", null, "3");
        // No activity is stored before initUserInfo, so this report is dropped.
        mPlugins.reportedData(Report.ENTER_GAME, role);
        assertTrue(ChannelInterface.mCalls.isEmpty());

        mPlugins.initUserInfo(mActivity, "tok", "42", "p");
        // Cleared so that indexes 0 to 2 are the three reports and not the login response.
        ChannelInterface.mCalls.clear();
        mPlugins.reportedData(Report.CREATE_ROLE, role);
        mPlugins.reportedData(Report.UPGRADE_LEVEL, role);
        mPlugins.reportedData(Report.ENTER_GAME, role);

        assertEquals(3, ChannelInterface.mCalls.size());
        HashMap<String, Object> create = (HashMap<String, Object>) ChannelInterface.mCalls.get(0).get(2);
        HashMap<String, Object> upgrade = (HashMap<String, Object>) ChannelInterface.mCalls.get(1).get(2);
        HashMap<String, Object> enter = (HashMap<String, Object>) ChannelInterface.mCalls.get(2).get(2);
        // Each report type carries its own action number (create 2, upgrade 3, enter 1), and
        // create and upgrade also carry a time field.
        assertEquals(2, create.get("action"));
        assertTrue(create.containsKey("role_create_time"));
        assertEquals(3, upgrade.get("action"));
        assertTrue(upgrade.containsKey("role_update_time"));
        assertEquals(1, enter.get("action"));
        assertEquals("r1", enter.get("roleID"));
        assertEquals("12", enter.get("roleLevel"));
        // The RoleMessage's null sixth field arrives as "-1".
        assertEquals("-1", enter.get("roleAssociationName"));
        assertEquals(-1, enter.get("roleType"));
        assertEquals(0, enter.get("balance"));
    }

    @Test
    public void exitAppAsksWhenChannelHasNoExitUiAndExitsOnContentOtherThan33() throws Exception {
        // With mExitRet at 26 the plug-in asks through a dialog, and the activity finishes only
        // after the negative button is pressed.
        mPlugins.exitApp(mActivity);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(mActivity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(mActivity.isFinishing());

        // With mExitRet at 25 the outcome depends on mExitResult: an empty object leaves the
        // activity open, and a "content" of 1 finishes it.
        ChannelInterface.mExitRet = 25;
        // A second activity is needed because the first one is already finishing.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        mPlugins.exitApp(second);
        idle();
        assertFalse(second.isFinishing());
        ChannelInterface.mExitResult = new JSONObject().put("content", 1);
        mPlugins.exitApp(second);
        idle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void logoutCallsLogoutCallbackOnRet22() {
        setLogoutCallback();
        // The logout answer comes through the main looper, so the callback is seen only after
        // idle().
        mPlugins.logout(false);
        idle();

        assertEquals(Arrays.asList("logout"), mResults);
    }

    @Test
    public void lifecycleCallsReachChannelWithTheirArguments() {
        Intent intent = new Intent("a");
        Configuration configuration = new Configuration();
        String[] permissions = {"p"};
        int[] grants = {0};
        mPlugins.onCreate(mActivity, new Bundle());
        mPlugins.onStart(mActivity);
        mPlugins.onResume(mActivity);
        mPlugins.onPause(mActivity);
        mPlugins.onStop(mActivity);
        mPlugins.onRestart(mActivity);
        mPlugins.onNewIntent(mActivity, intent);
        mPlugins.onConfigurationChanged(mActivity, configuration);
        mPlugins.onWindowFocusChanged(mActivity, true);
        mPlugins.onDestroy(mActivity);
        mPlugins.onRequestPermissionsResult(mActivity, 7, permissions, grants);
        mPlugins.onActivityResult(mActivity, 8, 9, intent);
        idle();

        // The expected order shows onWindowFocusChanged and onActivityResult reaching the channel
        // at once. The other ten calls wait for the main looper and arrive at idle() in the order
        // they were made.
        List<List<Object>> expected = Arrays.asList(
                Arrays.<Object>asList("onWindowFocusChanged", mActivity, true),
                Arrays.<Object>asList("onActivityResult", mActivity, 8, 9, intent),
                Arrays.<Object>asList("onCreate", mActivity),
                Arrays.<Object>asList("onStart", mActivity),
                Arrays.<Object>asList("onResume", mActivity),
                Arrays.<Object>asList("onPause", mActivity),
                Arrays.<Object>asList("onStop", mActivity),
                Arrays.<Object>asList("onRestart", mActivity),
                Arrays.<Object>asList("onNewIntent", mActivity, intent),
                Arrays.<Object>asList("onConfigurationChanged", mActivity, configuration),
                Arrays.<Object>asList("onDestroy", mActivity),
                Arrays.<Object>asList("onRequestPermissionsResult", mActivity, 7, permissions, grants));
        // List equality compares the arrays inside by identity, which holds here because the
        // recorded permissions and grants are the very objects passed in.
        assertEquals(expected, ChannelInterface.mCalls);
    }

    @Test
    public void getAppNameGivesManifestLabel() {
        // The label comes from the application entry in the manifest.
        assertEquals("Evdelix Channel", EvdeLixPlugins.getAppName(mActivity));
    }
}
