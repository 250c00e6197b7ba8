/*
 * Runs three hosts of the project's code inside one Robolectric test and prints their output to
 * the console instead of asserting it: the fx plug-in, the union channel's anti-addiction
 * managers, and the dlhm core's log collector. Each part starts a StubServer where it needs one
 * and stops it at the end. Background answers land on the main looper, which Robolectric runs only
 * when told to. So every wait here sleeps briefly and idles that looper in a loop capped at 10
 * seconds.
 */
import android.app.Activity;
import android.content.Context;
import android.os.Looper;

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
import com.hzwx.fx.sdk.core.plugin.AbstractPlatformInterface;
import com.hzwx.fx.sdk.core.utils.AppUtil;
import com.evdelix.channel_base.addiction.http.AddictionManager;
import com.evdelix.channel_base.addiction.http.HardCoreAddictionManager;
import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.interfaces.IUnionSdk;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.lanneza.third.fx.evdelix.EvdeLixPlugins;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_logcatcol.LogCollector;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.time.Duration;
import java.util.List;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric creates the application from the manifest, as a device would, and each
 * host's part then drives the project's code. Run with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // The application class comes from the manifest Robolectric reads; EvdeLixApplicationTest
        // asserts that it is EvdeLixApplication.
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("app name: " + EvdeLixPlugins.getAppName(RuntimeEnvironment.getApplication()));
        // setup() drives the activity through create, start and resume, so each part gets an
        // activity that is already resumed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        fxSdk(activity);
        unionChannel(activity);
        dlhmCore(activity);
    }

    /**
     * The dlhm core's part: it runs the log collector's lifecycle and hands it the debug-switch
     * address.
     */
    private void dlhmCore(Activity activity) throws Exception {
        // The StubServer is given a JSON object with is_debug set to true, a ping address and a
        // clear_cache entry; the effect on the collector shows up in AssembleEnter's mGiven list
        // and in the logcat directory.
        StubServer server = new StubServer(0, 0, new JSONObject("{\"is_debug\":true,\"ping\":\"localhost\",\"clear_cache\":{\"type\":1}}"));
        LogCollector collector = LogCollector.getInstance();
        collector.onApplicationCreate(activity.getApplication());
        collector.onCreate(activity);
        // The port is read back from the server, so the address always matches where the server
        // listens.
        collector.registerAssemble("http://localhost:" + server.getPort() + "/debug_switch");
        List<String> given = AssembleEnter.share().mGiven;
        File dir = new File(activity.getFilesDir(), "logcat");
        long end = System.currentTimeMillis() + 10000;
        // Waits until the collector has put something into mGiven and the first entry of the
        // logcat directory has at least one byte; after 10 s it gives up and prints whatever is
        // there.
        while ((given.isEmpty() || dir.listFiles() == null || dir.listFiles()[0].length() == 0)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        // idleFor moves Robolectric's main-looper clock two minutes ahead without sleeping,
        // running every task scheduled within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        for (String line : given) {
            System.out.println("dlhm core: " + line);
        }
        // Only the first file and its first line are shown; listFiles gives no fixed order, so if
        // there are several recordings any one of them may be picked.
        File file = dir.listFiles()[0];
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            System.out.println("logcat recorded to " + file.getName() + ": " + reader.readLine());
        }
    }

    /**
     * Idles the main looper, where the server's answers arrive, until user has a realname type.
     */
    private void awaitAnswer(SdkUserInfo user) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // 0 is the int default of a new SdkUserInfo, so any answer that sets another type ends the
        // loop; an answer that leaves the type at 0 makes the wait run its full 10 s.
        while (user.getUnion_realname_type() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The union channel's part: it points the managers at its account server, then reports each
     * user's age after login.
     */
    private void unionChannel(Activity activity) throws Exception {
        // The server is given an allowance of 5400; AddictionManagerTest reads the same number
        // back from getCanPlayTime when it passes 600.
        StubServer server = new StubServer(0, 5400, null);
        // The trailing "/" is needed because NewAccountHttpHelper appends paths such as
        // "check_indulge" directly.
        ChannelConstants.mInstance().mHost = "http://localhost:" + server.getPort() + "/";
        // This channel object always reports a finished second login, so the managers act, and it
        // only prints when asked for the real-name UI or a logout.
        IUnionSdk unionSdk = new IUnionSdk() {
            @Override
            public boolean isSecondLoginSuccess() {
                return true;
            }

            @Override
            public void showChannelRealNameUI() {
                System.out.println("channel: asked to show the real-name UI");
            }

            @Override
            public void logout(Context context, UnionCallBack callBack) {
                System.out.println("channel: asked to log out");
            }
        };
        // AddictionManagerTest expects type 1 and the server's allowance for age 16, and type 2
        // with an allowance of -1 for age 30.
        int[] ages = {16, 30};
        for (int age : ages) {
            // A new user for each age keeps the real-name type at 0 until this age's answer
            // arrives, which awaitAnswer depends on.
            SdkUserInfo user = new SdkUserInfo();
            user.setAccess_token("token_age_" + age);
            user.setUnion_user_id("user_age_" + age);
            HardCoreAddictionManager.getInstance().reportUserAge(activity, user, age, unionSdk);
            awaitAnswer(user);
            System.out.println("anti-addiction: age " + age + " -> allowance "
                    + AddictionManager.getInstance().getCanPlayTime() + " s, type " + user.getUnion_realname_type());
        }
        // AddictionManager is a singleton whose timer outlives this method unless stopped; it is
        // stopped before the server goes away.
        AddictionManager.getInstance().stop();
        server.stop();
    }

    /**
     * The fx SDK's part: it loads the plug-in by its class name and drives it.
     */
    private void fxSdk(Activity activity) throws Exception {
        // Loading by class name needs only a public no-argument constructor, and the cast to
        // AbstractPlatformInterface is checked at run time.
        AbstractPlatformInterface plugin = (AbstractPlatformInterface) Class
                .forName("com.lanneza.third.fx.evdelix.EvdeLixPlugins").getDeclaredConstructor().newInstance();
        plugin.init(activity, new FxInitConfig(), new InitCallback() {
            @Override
            public void initFinish() {
                System.out.println("fx init: finished");
            }
        });
        // The callbacks are stored before login; EvdeLixPluginsTest shows that a channel logout is
        // ignored while no logout callback is stored.
        plugin.setLoginCallback(new LoginCallback() {
            @Override
            public void loginResult(FxResult result, FxAuthInfo authInfo, String msg, boolean switchAccount) {
                System.out.println("fx login: " + result + " " + msg + " " + AppUtil.toJson(authInfo));
            }
        });
        plugin.setLogoutCallback(new LogoutCallback() {
            @Override
            public void logout() {
                System.out.println("fx logout: called back");
            }
        });
        // login answers through the main looper, so idle() must run before the login callback
        // prints.
        plugin.login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // initUserInfo reaches the channel at once, so the last entry of mCalls is its
        // "onLoginRsp" record. It also stores the activity that reportedData needs later.
        plugin.initUserInfo(activity, "token_1", "10001", "fx_");
        System.out.println("fx initUserInfo: channel got " + ChannelInterface.mCalls.get(ChannelInterface.mCalls.size() - 1));
        // EvdeLixPluginsTest shows the channel receives the price as a whole int and the count as
        // 1, so 600.0 arrives as 600; the listener's result follows ChannelInterface.mPaid.
        plugin.pay(activity, new PlatformPayParams("order_1", "role_1", "Hero", "10", "s1", "Server 1", "Gems",
                "gem_60", "60 gems", 600.0, "http://localhost/notify", "tp"), new PayResultListener() {
            @Override
            public void finish(FxPayResult result, String msg) {
                System.out.println("fx pay: " + result + " " + msg);
            }
        });
        // reportedData reaches the channel only after initUserInfo has stored an activity, so this
        // call must stay after it.
        plugin.reportedData(Report.ENTER_GAME, new RoleMessage("s1", "Server 1", "role_1", "Hero", "10", "", "0"));
        System.out.println("fx report: channel got " + ChannelInterface.mCalls.get(ChannelInterface.mCalls.size() - 1));
        // The logout answer comes through the main looper, so the logout callback prints only
        // after the idle that follows.
        plugin.logout(false);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
