/*
 * Lets a remote debug switch or a hidden tap gesture start a timed logcat recording, and applies
 * server-sent network-probe and cache-clearing commands. registerAssemble posts to a URL, and the
 * response's "content" object drives recording, ping/mtr collection and ClearCacheHelper. The
 * lifecycle callbacks feed shared state: onApplicationCreate sets the context and handler that
 * recording needs, onCreate installs the tap listener and keeps the activity for dialogs, and
 * login turns tap counting off. A persisted flag records that a recording is running, so a process
 * that ends mid-recording resumes it on the next launch.
 */
package com.seldalor.dlhm_logcatcol;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.logcatcol.ILogCollector;
import com.seldalor.base_api.netmonitor.INetMonitor;
import com.seldalor.base_api.statistic.IStatisticProvider;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.dlhm_logcatcol.interfaces.IRecodeCallback;
import com.seldalor.dlhm_logcatcol.logic.ClearCacheHelper;
import com.seldalor.dlhm_logcatcol.logic.ClearCacheHelper.ClearCacheCode;
import com.seldalor.dlhm_logcatcol.logic.LogReader;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.SdkCallback;

import org.json.JSONObject;

public class LogCollector extends AbsBaseLifeCycle implements ILogCollector {
    public static final String DEBUG_RECODE_MODE_OPEN = "debug_recode_mode_open";
    /**
     * 2 * 60 * 1000 = 120000 ms, the delay after which a started recording is stopped and the
     * persisted flag is cleared.
     */
    private static final int RECODE_LOG_TIME = 2 * 60 * 1000;
    /**
     * Number of counted taps in the hot zone that starts recording; the counter goes back to 0
     * when it fires.
     */
    private static final int MAX_CLICK_TIME = 8;
    private static LogCollector mCollector;
    private Activity mActivity;

    private LogCollector() {
    }

    /**
     * Creates the single instance lazily under the class lock; parseResult also reaches recording
     * through this instance.
     */
    public static LogCollector getInstance() {
        synchronized (LogCollector.class) {
            if (null == mCollector) {
                synchronized (LogCollector.class) {
                    mCollector = new LogCollector();
                }
            }
        }

        return mCollector;
    }

    private Context mContext;
    private Handler mHandler;

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);

        // The application context outlives activities, so it is safe to keep for preferences,
        // LogReader and cache helpers.
        mContext = application.getApplicationContext();
        // A main-looper handler, so the two-minute stop runnable runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());

        // The flag is set when a recording starts and cleared only by the stop timer, so a true
        // value here means the last process ended mid-recording; it resumes with all set to true.
        boolean hadRecode = PreferenceUtil.getBoolean(mContext, DEBUG_RECODE_MODE_OPEN);

        if (hadRecode) {
            startRecodeLogcat(true);
        }
    }

    private int mClickTime = 0;
    /**
     * Half-width of the hot zone around the screen's horizontal centre and its maximum y, in touch
     * pixels; on a 1080-wide screen a tap counts if x is in 440..640 and y is at most 100.
     */
    private int mDebugArea = 100;
    private boolean mMonitorScreen = false;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // Every created activity turns counting back on, including activities created after login.
        mMonitorScreen = true;

        startMonitorScreen(activity);

        mActivity = activity;
    }

    @Override
    public void onLoginRep(SdkUserInfo userInfo) {
        super.onLoginRep(userInfo);
        // Only clears the flag; the listener stays on the decor view and ignores taps until the
        // next onCreate.
        stopMonitorScreen();
    }

    private void startRecodeLogcat(boolean all) {
        // Returning here also keeps a second stop timer from being posted while one recording is
        // running.
        if (mLogReader.isRecording()) {
            HmLogUtils.e("logcat is recording ...");
            return;
        }

        // Written before recording starts, so a crash before the timer fires triggers the resume
        // path in onApplicationCreate.
        PreferenceUtil.putBoolean(mContext, DEBUG_RECODE_MODE_OPEN, true);
        mLogReader.startRecord(mContext, all, new IRecodeCallback() {
            @Override
            public void onRecodeFinish(String fileName) {
                // Each finished recording's file name is sent as a statistic event.
                IStatisticProvider statistic = (IStatisticProvider) AssembleEnter.share().getSystemServiceName("statistic_assemble");
                statistic.addEvent(new StatisticEvent(fileName, false,true));
            }
        });

        // One-shot timer per started recording; it stops the reader and clears the flag even if
        // recording already ended.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 自动录制2分钟后停止录制
                PreferenceUtil.putBoolean(mContext, DEBUG_RECODE_MODE_OPEN, false);
                mLogReader.stop();
            }
        }, RECODE_LOG_TIME);
    }

    /**
     * Initialised during construction, so it exists before onApplicationCreate, but
     * startRecodeLogcat still needs mContext from there.
     */
    private LogReader mLogReader = new LogReader();

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // After this, a dialog-type cache command passes null, and clearAppCacheWithDialog returns
        // without showing anything.
        mActivity = null;
    }

    private void parseResult(JSONObject content) {
        // Fields are handled in order: is_debug starts recording through the public overload (all
        // = false), then ping/mtr, then clear_cache.
        if (content.optBoolean("is_debug")) {
            // 日志调试
            LogCollector.getInstance().startRecodeLogcat();
        }

        handleNetField(content);
        JSONObject clearCache = content.optJSONObject("clear_cache");
        if (clearCache != null) {
            handleClearCacheField(clearCache);
        }
    }

    private void handleClearCacheField(JSONObject content) {
        String tips = content.optString("message");
        // optInt gives 0 for a missing or non-numeric type, which equals TYPE_CLEAR_CLOSE, so that
        // case and any unknown value reset the stored clear status.
        int clearCacheType = content.optInt("type");
        switch (clearCacheType) {
            case ClearCacheCode.TYPE_CLEAR_APP_DEFAULT:
                ClearCacheHelper.clearAppCacheSubThread(mContext);
                break;
            case ClearCacheCode.TYPE_CLEAR_APP_DIALOG:
                ClearCacheHelper.clearAppCacheWithDialog(mActivity, tips);
                break;
            case ClearCacheCode.TYPE_CLEAR_WEB_VIEW:
                ClearCacheHelper.clearWebViewCacheWithStatus(mContext);
                break;
            case ClearCacheCode.TYPE_CLEAR_CLOSE:
            default:
                HmLogUtils.d("handleClearCacheField close");
                ClearCacheHelper.resetCacheCleared(mContext);
                break;
        }
    }

    private void handleNetField(JSONObject content) {
        // optString yields an empty string for missing keys, which is skipped; a value like
        // "a.com,b.com" becomes two targets.
        String pingAddress = content.optString("ping");
        String mtrAddress = content.optString("mtr");

        // The service lookup can return null, in which case no probes start.
        INetMonitor netMonitor = (INetMonitor) AssembleEnter.share().getSystemServiceName("netmonitor_assemble");

        if (null == netMonitor) {
            HmLogUtils.d("no net monitor ...");
            return;
        }

        if (!TextUtils.isEmpty(pingAddress)) {
            netMonitor.startCollectPing(pingAddress.split(","));
        }

        if (!TextUtils.isEmpty(mtrAddress)) {
            netMonitor.startCollectMtr(mtrAddress.split(","));
        }
    }

    private void requestDebugSwitch(String url) {
        // Posts with no parameters; only the response's "content" object is parsed, and failures
        // are only logged.
        BHttpUtil.post(url, null, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject content) {
                HmLogUtils.d("requestDebugMode:" + content.toString());
                JSONObject jsonObject = content.optJSONObject("content");
                if (jsonObject != null) {
                    parseResult(jsonObject);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                HmLogUtils.d("requestDebugMode:" + errorMessage);
            }
        });
    }

    private long lastClickTime = 0;

    private void startMonitorScreen(final Activity activity) {

        // 监控view
        View view = activity.getWindow().getDecorView();

        // 监听屏幕点击时间
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP && mMonitorScreen) {

                    // A tap more than 1 s after lastClickTime opens a new window and is not
                    // counted; only later taps within 1 s of that opening tap count. With an
                    // opener at t=10000 ms, taps at 10300 and 10900 count, and one at 11100 opens
                    // a new window.
                    if (System.currentTimeMillis() - lastClickTime > 1 * 1000) {
                        lastClickTime = System.currentTimeMillis();
                        return false;
                    }

                    // The hot-zone bounds are centred on the display width, e.g. screenWidth 1080
                    // gives x from 440 to 640 and y up to 100.
                    float y = motionEvent.getY();
                    int screenWidth = StaticInfo.getDisplay(activity).x;

                    // 点击区域为屏幕顶部中间位置
                    if (motionEvent.getX() >= (screenWidth / 2.0 - mDebugArea) && motionEvent.getX() <= (screenWidth / 2.0 + mDebugArea)
                            && y <= mDebugArea) {
                        HmLogUtils.d("testClickCode event.getX(): " + motionEvent.getX() + " event.getY():" + motionEvent.getY() + " screenWidth:" + screenWidth);
                        HmLogUtils.d("testClickCode debug area clicked");
                        mClickTime++;
                    }

                    // mClickTime is not reset when a new window opens, so counted taps add up
                    // across windows until MAX_CLICK_TIME is reached.
                    if (mClickTime >= MAX_CLICK_TIME) {
                        UiUtil.showShortToast(activity, "开启debug模式");
                        HmLogUtils.d("testClickCode 开启debug模式" + motionEvent);

                        // Reset before recording starts so the next trigger needs a fresh set of
                        // taps.
                        mClickTime = 0;
                        ((IStatisticProvider) AssembleEnter.share().getSystemServiceName("statistic_assemble")).addEvent(new StatisticEvent("screen_monitor_debug_mode", null, false));
                        startRecodeLogcat();
                    }
                }
                // Always returns false, so taps are not consumed and normal touch handling
                // continues.
                return false;
            }
        });
    }

    private void stopMonitorScreen() {
        mMonitorScreen = false;
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }

    @Override
    public void registerAssemble(String url) {
        requestDebugSwitch(url);
    }

    @Override
    public void startRecodeLogcat() {
        // The public overload records with all set to false, unlike the resume path in
        // onApplicationCreate.
        startRecodeLogcat(false);
    }
}
