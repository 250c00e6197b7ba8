/*
 * Drives LogCollector and ClearCacheHelper under Robolectric and checks what they do through three
 * things: the strings recorded in the shared mGiven list, the files under the app's directories,
 * and the stored clear status or recording flag. register feeds a JSON answer through a local
 * StubServer and pumps the main looper until the collector logs its request. finishRecording waits
 * for logcat output, then steps the paused looper across the two-minute window to catch the single
 * report. The collector is a singleton and mGiven is shared, so setUp clears mGiven and re-runs
 * onApplicationCreate before every test.
 */
package com.seldalor.dlhm_logcatcol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_logcatcol.logic.ClearCacheHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogCollectorTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final LogCollector mCollector = LogCollector.getInstance();
    /**
     * The list is shared by every test in the process, and tests read it by index, so it must
     * start empty for each one.
     */
    private final List<String> mGiven = AssembleEnter.share().mGiven;

    @Before
    public void setUp() {
        mGiven.clear();
        mCollector.onApplicationCreate(mApp);
    }

    /**
     * Polling step: waits 20 ms, then fails the test once the wall clock passes end, so every wait
     * loop below stays within the 10 second deadline its caller sets.
     */
    private void sleepUntil(long end) throws InterruptedException {
        Thread.sleep(20);
        if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Hands config to registerAssemble through the debug-switch server and idles the main looper
     * until its answer has been handled.
     */
    private void register(String config) throws Exception {
        StubServer server = new StubServer(0, 0, config == null ? null : new JSONObject(config));
        // Cleared so that the wait below reacts to this request's log and not to one left by an
        // earlier register call.
        ShadowLog.clear();
        mCollector.registerAssemble("http://localhost:" + server.getPort() + "/debug_switch");
        long end = System.currentTimeMillis() + 10000;
        // Robolectric keeps the main looper paused, so each pass idles it to run whatever was
        // posted to it; the loop ends at the first hm_sdk log.
        while (ShadowLog.getLogsForTag("hm_sdk").isEmpty()) {
            sleepUntil(end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        // Only the first hm_sdk entry is checked, so it must be the collector's requestDebugMode
        // log with a JSON body.
        assertTrue(ShadowLog.getLogsForTag("hm_sdk").get(0).msg.startsWith("requestDebugMode:{"));
    }

    /**
     * Waits for logcat's first output, lets the two-minute window pass, and returns the first line
     * of the file that was reported to the statistics service.
     */
    private String finishRecording() throws Exception {
        File dir = new File(mApp.getFilesDir(), "logcat");
        long end = System.currentTimeMillis() + 10000;
        // A file that exists but is still empty is not enough, because its first line is read back
        // below.
        while (dir.listFiles() == null || dir.listFiles().length == 0 || dir.listFiles()[0].length() == 0) {
            sleepUntil(end);
        }
        int given = mGiven.size();
        // The main looper's clock is paused, so idleFor moves it exactly: after 2 * 60 * 1000 - 1
        // = 119999 ms no report may be sent, and the final 1 ms must send exactly one, which pins
        // the window at 120000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * 60 * 1000 - 1));
        assertEquals(given, mGiven.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(given + 1, mGiven.size());
        String event = mGiven.get(mGiven.size() - 1);
        // The reported path sits between the fixed prefix and " value="; the whole string is then
        // compared, so any other flag values fail the test.
        File file = new File(event.substring("statistic event: ".length(), event.indexOf(" value=")));
        assertEquals("statistic event: " + file + " value=false immediately=true", event);
        // Once the report goes out the recording flag is stored as false, so a relaunch would not
        // resume recording.
        assertFalse(PreferenceUtil.getBoolean(mApp, LogCollector.DEBUG_RECODE_MODE_OPEN));
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            // Deleted before returning so that the next wait sees no old file at index 0, and so
            // the first test can check that the directory is empty.
            assertTrue(file.delete());
            return line;
        }
    }

    @Test
    public void debugSwitchRecordsTwoMinutesAndSendsProbesToNetMonitor() throws Exception {
        // An answer without a content object is ignored.
        register(null);
        assertTrue(mGiven.isEmpty());
        register("{\"is_debug\":true,\"ping\":\"a.test,b.test\",\"mtr\":\"c.test\"}");
        // The is_debug answer stores the recording flag while the window is open; finishRecording
        // later finds it false.
        assertTrue(PreferenceUtil.getBoolean(mApp, LogCollector.DEBUG_RECODE_MODE_OPEN));
        // A second start while recording is refused: one file, one report.
        mCollector.startRecodeLogcat();

        // A recording started in this process keeps the --pid filter, so only this app's lines are
        // written.
        assertTrue(finishRecording().startsWith("logcat stand-in -v time --pid="));
        // ping is split at commas, so "a.test,b.test" reaches the net monitor as [a.test, b.test];
        // both probe calls come before the report, which makes three entries.
        assertEquals("net monitor ping: [a.test, b.test]", mGiven.get(0));
        assertEquals("net monitor mtr: [c.test]", mGiven.get(1));
        assertEquals(3, mGiven.size());
        // The directory is empty after a single deletion, which shows that the refused second
        // start wrote no second file.
        assertEquals(0, new File(mApp.getFilesDir(), "logcat").listFiles().length);
    }

    @Test
    public void startRecodeLogcatRecordsOwnLinesAndCutRecordingResumesWithAllLines() throws Exception {
        mCollector.startRecodeLogcat();
        assertTrue(finishRecording().startsWith("logcat stand-in -v time --pid="));

        // Setting the flag and calling onApplicationCreate again acts as a relaunch after a
        // recording was cut short, and the collector resumes it.
        PreferenceUtil.putBoolean(mApp, LogCollector.DEBUG_RECODE_MODE_OPEN, true);
        mCollector.onApplicationCreate(mApp);
        // The resumed recording drops the --pid filter, so its first line is exactly the command
        // without it.
        assertEquals("logcat stand-in -v time", finishRecording());
    }

    private void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends a lone ACTION_UP at (x, y) in decor coordinates, with both its down time and event
        // time set to now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eighthCountedTapInTopCentreStartsRecordingUntilLogin() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mCollector.onCreate(activity);
        View decor = activity.getWindow().getDecorView();
        // The counting box is centred on this x: taps from middle - 100 to middle + 100 with y up
        // to 100 count, as the edge taps below show, while middle + 110 and y = 101 fall outside.
        float middle = activity.getWindowManager().getDefaultDisplay().getWidth() / 2f;

        // The first tap opens the burst and is not counted; taps outside the box do not count.
        for (int i = 0; i < 8; i++) {
            // Eight taps: the first opens the burst, so seven are counted.
            tap(decor, middle + 90, 10);
        }
        tap(decor, middle + 110, 10);
        tap(decor, middle, 101);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The eighth counted tap lands on the box's corner at (middle - 100, 100) and fires both
        // the toast and the statistic event.
        tap(decor, middle - 100, 100);

        assertEquals("开启debug模式", ShadowToast.getTextOfLatestToast());
        assertEquals("statistic event: screen_monitor_debug_mode value=null immediately=false", mGiven.get(0));
        // The tap also started a recording, which ends and reports in the same way as one started
        // by the debug switch.
        assertTrue(finishRecording().startsWith("logcat stand-in"));

        // After onLoginRep, nine taps in the box, which would have been enough to fire before, add
        // no toast and no event, so mGiven holds only the tap event and the recording report.
        mCollector.onLoginRep(null);
        for (int i = 0; i < 9; i++) {
            tap(decor, middle, 10);
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(2, mGiven.size());
    }

    @Test
    public void clearCacheTypeRunsOnceUntilAnotherTypeResetsStatus() throws Exception {
        // Type 1 must remove two whole directories, WebView under the cache dir and app_webview
        // under the data dir, and not just the files inside them.
        File webViewCache = new File(mApp.getCacheDir(), "WebView/data");
        File appWebView = new File(mApp.getDataDir(), "app_webview/data");
        String clearWebView = "{\"clear_cache\":{\"type\":1}}";
        assertTrue(webViewCache.getParentFile().mkdirs() && webViewCache.createNewFile());
        assertTrue(appWebView.getParentFile().mkdirs() && appWebView.createNewFile());
        register(clearWebView);
        assertFalse(webViewCache.getParentFile().exists());
        assertFalse(appWebView.getParentFile().exists());
        // The handled type is stored as the clear status, and that stored status is what blocks a
        // repeat.
        assertEquals(ClearCacheHelper.ClearCacheCode.TYPE_CLEAR_WEB_VIEW, ClearCacheHelper.cacheClearStatus(mApp));

        assertTrue(webViewCache.getParentFile().mkdirs() && webViewCache.createNewFile());
        // The same type again is skipped because the stored status matches, so the new file
        // survives.
        register(clearWebView);
        assertTrue(webViewCache.exists());

        // A different type, here 9, replaces the stored status with TYPE_CLEAR_CLOSE, after which
        // type 1 runs again.
        register("{\"clear_cache\":{\"type\":9}}");
        assertEquals(ClearCacheHelper.ClearCacheCode.TYPE_CLEAR_CLOSE, ClearCacheHelper.cacheClearStatus(mApp));
        register(clearWebView);
        assertFalse(webViewCache.exists());

        // Below API 24 the app_webview directory is found through getDir.
        register("{\"clear_cache\":{\"type\":0}}");
        // The type 0 answer just above resets the stored status again, so the type 1 below is not
        // skipped.
        assertTrue(appWebView.getParentFile().mkdirs() && appWebView.createNewFile());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field shared by the whole run, so the finally block puts it back
        // even if register fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            register(clearWebView);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertFalse(appWebView.getParentFile().exists());
    }

    @Test
    public void clearAppCacheEmptiesDataRootOnWorkerThreadOnce() throws Exception {
        // root is the app's data root, the parent of the cache dir; the helper empties it but
        // keeps the directory itself.
        File root = mApp.getCacheDir().getParentFile();
        File data = new File(root, "files/data");
        assertTrue(data.getParentFile().mkdirs() && data.createNewFile());
        ClearCacheHelper.clearAppCacheSubThread(mApp);
        long end = System.currentTimeMillis() + 10000;
        // The clear runs on a worker thread, so the test polls the stored status until it becomes
        // TYPE_CLEAR_APP_DEFAULT.
        while (ClearCacheHelper.cacheClearStatus(mApp) != ClearCacheHelper.ClearCacheCode.TYPE_CLEAR_APP_DEFAULT) {
            sleepUntil(end);
        }
        assertTrue(root.isDirectory());
        assertFalse(data.getParentFile().exists());

        assertTrue(data.getParentFile().mkdirs() && data.createNewFile());
        ClearCacheHelper.clearAppCacheSubThread(mApp);
        // With the status already set, a second call does nothing; the 500 ms wait gives a worker
        // time to act if one had started.
        Thread.sleep(500);
        assertTrue(data.exists());
    }

    @Test
    public void clearWithDialogNeedsLiveActivityThenClearsFromItsButton() throws Exception {
        // A null activity and a finished one must both be turned away without showing a dialog and
        // without an exception.
        ClearCacheHelper.clearAppCacheWithDialog(null, "tips");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        ClearCacheHelper.clearAppCacheWithDialog(activity, "tips");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearCacheHelper.clearAppCacheWithDialog(activity, "tips");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("tips", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // This file is created under filesDir, and the dialog's clear must remove it.
        File data = new File(mApp.getFilesDir(), "data");
        assertTrue(data.createNewFile());

        // Only the button's own task runs: the main looper is not idled after it, as the dialog's
        // close ends the process.
        shadowOf(Looper.getMainLooper()).idle();
        // The idle call just above ran every task already queued, so the single runOneTask after
        // the click runs the message the dialog posts for its button, which calls the click
        // listener.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        long end = System.currentTimeMillis() + 10000;
        // The clear runs off the main thread, and its end shows up as the status
        // TYPE_CLEAR_APP_DIALOG.
        while (ClearCacheHelper.cacheClearStatus(mApp) != ClearCacheHelper.ClearCacheCode.TYPE_CLEAR_APP_DIALOG) {
            sleepUntil(end);
        }
        assertFalse(data.exists());

        ShadowAlertDialog.reset();
        // With that status stored, a later call shows no dialog, even for a live activity; the
        // reset above clears the shadow's record so that any new dialog would be caught.
        ClearCacheHelper.clearAppCacheWithDialog(activity, "tips");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
