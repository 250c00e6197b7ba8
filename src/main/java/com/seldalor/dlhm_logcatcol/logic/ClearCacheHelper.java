/*
 * Clears app storage or WebView data on demand and remembers in preferences which kind of clearing
 * last completed, so the same command is not repeated. One int under "clear_cached" holds that
 * status; each public clear method skips if the status already equals its own type code and writes
 * that code after finishing. App-data clearing runs on a thread pool; the dialog variant then
 * dismisses the dialog on the UI thread and ends the process. resetCacheCleared sets the status
 * back to 0 so any clear type can run again.
 */
package com.seldalor.dlhm_logcatcol.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.seldalor.common_utils.FileUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.common_utils.thread.ThreadPool;

import java.io.File;

public class ClearCacheHelper {

    /**
     * Holds a single int: the type code of the last completed clear, or 0.
     */
    private static final String CLEAR_CACHED = "clear_cached";

    /**
     * These codes are the "type" values that LogCollector.handleClearCacheField dispatches on.
     */
    public static class ClearCacheCode {
        public static final int TYPE_CLEAR_CLOSE = 0;
        public static final int TYPE_CLEAR_WEB_VIEW = 1;
        public static final int TYPE_CLEAR_APP_DEFAULT = 2;
        public static final int TYPE_CLEAR_APP_DIALOG = 3;
    }

    public static void clearAppCacheSubThread(Context context) {
        int status = cacheClearStatus(context);

        // 已经执行成功了就不在执行了
        if (status == ClearCacheCode.TYPE_CLEAR_APP_DEFAULT) {
            return;
        }
        HmLogUtils.d("clearAppCacheSubThread");
        // The status is saved from the pool thread only after clearAppCache returns.
        clearAppCacheSubThread(context, new ClearCallback() {
            @Override
            public void onClearFinish() {
                saveCacheCleared(context, ClearCacheCode.TYPE_CLEAR_APP_DEFAULT);
            }
        });
    }

    private static void clearAppCache(Context context) {

        //获取app数据存储在沙盒的目录
        File cacheDir = context.getCacheDir();
        String sandboxDir;
        // The parent of the cache directory is the app's private data root; everything inside it
        // is deleted, while the root itself is kept.
        if (cacheDir.getParentFile() != null) {
            //获取app沙盒的根目录
            sandboxDir = cacheDir.getParentFile().getAbsolutePath();
            File dir = new File(sandboxDir);
            //删除app沙盒根目录中的内容，保留根目录
            FileUtil.deleteKeepRootDir(dir);
            HmLogUtils.d("clearAppCache sandboxDir=" + sandboxDir);
        }

        //获取app数据存储在外部存储的目录
        File externalCacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, and then the
        // external part is skipped.
        if (externalCacheDir != null && externalCacheDir.getParentFile() != null) {
            //获取app存储在外部存储的根目录
            File externalDir = externalCacheDir.getParentFile();
            //删除该根目录中的内容，保留根目录
            FileUtil.deleteKeepRootDir(externalDir);
            HmLogUtils.d("clearAppCache externalDir=" + externalDir);
        }
    }

    public static void clearWebViewCacheWithStatus(Context context) {
        // 已经执行成功了就不在执行了
        if (cacheClearStatus(context) == ClearCacheCode.TYPE_CLEAR_WEB_VIEW) {
            return;
        }

        // Runs synchronously on the caller's thread, and the status is saved right after.
        clearWebViewCache(context);
        saveCacheCleared(context, ClearCacheCode.TYPE_CLEAR_WEB_VIEW);
    }

    private static void clearWebViewCache(Context context) {

        File webviewCacheInApp;

        // getDataDir exists only from API 24, so older levels build the path through getDir, which
        // adds the "app_" prefix itself.
        if (Build.VERSION.SDK_INT >= 24) {
            webviewCacheInApp = new File(context.getDataDir(), "app_webview");
        } else {
            webviewCacheInApp = context.getDir("webview", Context.MODE_PRIVATE);
        }

        // WebView keeps its cache under a "WebView" folder in the app cache directory, separate
        // from the app_webview data folder.
        String webViewCacheDir = context.getCacheDir().getAbsolutePath() + "/WebView";
        HmLogUtils.e("webCachePath=" + webViewCacheDir + " webCachePath2=" + webviewCacheInApp.getAbsolutePath());

        FileUtil.delete(new File(webViewCacheDir));
        FileUtil.delete(webviewCacheInApp);
    }

    public static void clearAppCacheWithDialog(Activity activity, String tips) {
        // LogCollector passes its stored activity, which is null after onDestroy.
        if (activity == null || activity.isFinishing()) {
            HmLogUtils.e("clearAppCacheWithDialog activity not exist");
            return;
        }

        int status = cacheClearStatus(activity);

        // 已经清理过了
        if (status == ClearCacheCode.TYPE_CLEAR_APP_DIALOG) {
            return;
        }

        showAlertDialog(activity, tips);
    }

    private static void showAlertDialog(Activity activity) {
        showAlertDialog(activity, null);
    }

    private static void showAlertDialog(final Activity activity, String message) {

        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= 22) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity);
        }

        String content;
        if (TextUtils.isEmpty(message)) {
            content = "检测到应用缓存数据出现问题，需要清除缓存，并且重新启动应用";
        } else {
            content = message;
        }
        // The dialog is not cancelable, so its single button is the only way out: it clears on the
        // pool thread, stores TYPE_CLEAR_APP_DIALOG and then closes the dialog and the process.
        builder.setTitle("提示")
                .setCancelable(false)
                .setMessage(content)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        clearAppCacheSubThread(activity, new ClearCallback() {
                            @Override
                            public void onClearFinish() {
                                saveCacheCleared(activity, ClearCacheCode.TYPE_CLEAR_APP_DIALOG);
                                closeDialog(activity, dialog);
                            }
                        });
                    }
                });

        // 显示
        builder.show();
    }

    public static int cacheClearStatus(Context context) {
        // Default 0 matches TYPE_CLEAR_CLOSE, so a fresh install counts as nothing cleared.
        return PreferenceUtil.getInt(context, CLEAR_CACHED, 0);
    }

    interface ClearCallback {
        void onClearFinish();
    }

    public static void clearAppCacheSubThread(final Context context, final ClearCallback clearCallback) {
        // The callback runs on the pool thread after clearing, not on the UI thread; a null
        // callback just clears.
        ThreadPool.startThread(new Runnable() {
            @Override
            public void run() {
                clearAppCache(context);
                if (clearCallback != null) {
                    clearCallback.onClearFinish();
                }
            }
        });
    }

    private static void closeDialog(final Context context, final DialogInterface dialog) {
        // The callback arrives on a pool thread, so dismissing the dialog is moved to the UI
        // thread before the process ends.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                restartApp(context);
            }
        });
    }

    public static void resetCacheCleared(Context context) {
        // A status of 0 matches no clear type, so every clear type can run again.
        PreferenceUtil.putInt(context, CLEAR_CACHED, 0);
    }

    private static void restartApp(Context context) {
        // Ends the process with System.exit(0); the context is not used and nothing here
        // relaunches the app.
        System.exit(0);
    }

    private static void saveCacheCleared(Context context, int flag) {
        PreferenceUtil.putInt(context, CLEAR_CACHED, flag);
    }
}
