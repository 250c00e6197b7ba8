/*
 * Tests the anti-addiction managers against a StubServer whose allowance each test chooses. Every
 * real-name type change, real-name UI request and logout is recorded in mEvents in the order it
 * happens. Because AddictionManager is a singleton, startServer and tearDown both call stop() so
 * that no timer or state leaks from one test into the next. Answers come back through the main
 * looper, so each test waits with awaitEvents before it asserts.
 */
package com.evdelix.channel_base.addiction.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.interfaces.IUnionSdk;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddictionManagerTest {
    private final List<String> mEvents = new ArrayList<>();
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AddictionManager mManager = AddictionManager.getInstance();
    private StubServer mServer;
    /**
     * Read by isSecondLoginSuccess on every call, so a test can change it between requests.
     */
    private boolean mSecondLogin = true;

    private final IUnionSdk mUnionSdk = new IUnionSdk() {
        @Override
        public boolean isSecondLoginSuccess() {
            return mSecondLogin;
        }

        @Override
        public void showChannelRealNameUI() {
            mEvents.add("realName");
        }

        @Override
        public void logout(Context context, UnionCallBack callBack) {
            mEvents.add("logout");
        }
    };

    private SdkUserInfo user(String token) {
        // The subclass records each setUnion_realname_type call, which puts type changes into the
        // same ordered list as the channel calls.
        SdkUserInfo user = new SdkUserInfo() {
            @Override
            public void setUnion_realname_type(int type) {
                super.setUnion_realname_type(type);
                mEvents.add("type " + type);
            }
        };
        user.setAccess_token(token);
        user.setUnion_user_id("user_" + token);
        return user;
    }

    private void startServer(int allowance) throws Exception {
        mServer = new StubServer(0, allowance, null);
        // NewAccountHttpHelper reads mHost on each request, so the new port takes effect at once.
        ChannelConstants.mInstance().mHost = "http://localhost:" + mServer.getPort() + "/";
        mManager.stop();
    }

    /**
     * Idles the main looper until the events reach count, or for one second when count is 0.
     */
    private void awaitEvents(int count) throws InterruptedException {
        // A count of 0 means nothing is expected: the loop still waits for one event and stops
        // after 1 s, so a stray event is still caught by the assertion. Other counts wait up to 10
        // s.
        long end = System.currentTimeMillis() + (count == 0 ? 1000 : 10000);
        while (mEvents.size() < Math.max(count, 1) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        mManager.stop();
        mServer.stop();
    }

    @Test
    public void ageReportStartsIndulgeCheckWithServerAllowance() throws Exception {
        startServer(600);
        HardCoreAddictionManager.getInstance().reportUserAge(mActivity, user("minor"), 16, mUnionSdk);
        awaitEvents(1);

        assertEquals(Arrays.asList("type 1"), mEvents);
        assertEquals(600, mManager.getCanPlayTime());
        assertNotNull(mManager.timer);
        // The start time is stored in seconds under the user id plus "user_start_time", here
        // "user_minoruser_start_time"; the 60 s margin covers the time the test takes to run.
        int startTime = PreferenceUtil.getInt(mActivity, "user_minor" + "user_start_time");
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - startTime) < 60);
    }

    @Test
    public void adultAnswerLiftsLimitsAndStopsHeartbeat() throws Exception {
        startServer(600);
        SdkUserInfo user = user("adult");
        mManager.checkIndulge(mActivity, user, mUnionSdk);
        awaitEvents(1);
        assertNotNull(mManager.timer);

        // The same user object is used, so the adult answer must replace the earlier type 0 and
        // clear the timer that checkIndulge started.
        HardCoreAddictionManager.getInstance().reportUserAge(mActivity, user, 30, mUnionSdk);
        awaitEvents(3);

        assertEquals(Arrays.asList("type 0", "realName", "type 2"), mEvents);
        assertEquals(-1, mManager.getCanPlayTime());
        assertFalse(mManager.isPreventLogin);
        assertNull(mManager.timer);
    }

    @Test
    public void positiveAllowanceForUnverifiedUserShowsNoticeAndRealNameUi() throws Exception {
        startServer(600);
        mManager.checkIndulge(mActivity, user("unverified"), mUnionSdk);
        // An unverified user with time left gets both a type 0 and a request for the real-name UI,
        // and the timer keeps running.
        awaitEvents(2);

        assertEquals(Arrays.asList("type 0", "realName"), mEvents);
        assertEquals("Minors may play 600 s a day", ShadowToast.getTextOfLatestToast());
        assertNotNull(mManager.timer);
    }

    @Test
    public void noAllowanceLeftPreventsPlayAndLogsOut() throws Exception {
        startServer(0);
        // With nothing left, the manager logs the user out instead of asking for the real name,
        // and no timer is started.
        mManager.checkIndulge(mActivity, user("spent"), mUnionSdk);
        awaitEvents(2);

        assertEquals(Arrays.asList("type 0", "logout"), mEvents);
        assertTrue(mManager.isPreventLogin);
        assertEquals("Minors may play 0 s a day", ShadowToast.getTextOfLatestToast());
        assertNull(mManager.timer);
    }

    @Test
    public void heartbeatAsksAgainOnceAllowanceIsUsedUp() throws Exception {
        startServer(60);
        mManager.checkIndulge(mActivity, user("ticking"), mUnionSdk);
        // The first tick, 3 s in, counts 60 s, which uses up the allowance; the server then
        // answers 0 left.
        awaitEvents(4);

        // The second "type 0" and the logout come from the timer's new check, not from the first
        // request.
        assertEquals(Arrays.asList("type 0", "realName", "type 0", "logout"), mEvents);
        assertEquals(0, mManager.getCanPlayTime());
        assertTrue(mManager.isPreventLogin);
    }

    @Test
    public void nothingHappensBeforeSecondLoginOrOnServerError() throws Exception {
        startServer(600);
        // While second login is pending, neither manager may send anything, so these two calls
        // must leave no trace.
        mSecondLogin = false;
        mManager.checkIndulge(mActivity, user("early"), mUnionSdk);
        HardCoreAddictionManager.getInstance().reportUserAge(mActivity, user("early"), 16, mUnionSdk);
        mSecondLogin = true;
        // The server answers a request without access_token with an error code.
        mManager.checkIndulge(mActivity, user(null), mUnionSdk);
        // Both managers ignore server errors here: no type change and no channel call.
        HardCoreAddictionManager.getInstance().reportUserAge(mActivity, user(null), 16, mUnionSdk);
        // awaitEvents(0) waits the full second, so a late answer would still show up in mEvents.
        awaitEvents(0);

        assertTrue(mEvents.isEmpty());
        assertNull(mManager.timer);
    }
}
