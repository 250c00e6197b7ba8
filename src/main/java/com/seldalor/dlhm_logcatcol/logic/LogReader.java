/*
 * Captures logcat into a file by running the logcat command as a child process whose output is
 * redirected straight into that file, so no thread of this app copies the bytes. startRecord
 * launches the process and keeps it, its file and the callback. isRecording tells whether a
 * process is held. stop ends the process, waits for it, and only then passes the file path to the
 * callback.
 */
package com.seldalor.dlhm_logcatcol.logic;

import android.content.Context;
import android.os.Process;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_logcatcol.interfaces.IRecodeCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the device's logcat into a new file under the app's files dir until stop() is called.
 */
public class LogReader {
    private java.lang.Process mProcess;
    private File mFile;
    private IRecodeCallback mCallback;

    public boolean isRecording() {
        return mProcess != null;
    }

    /**
     * Runs "logcat -v time", limited to this process's lines unless all is true.
     */
    public void startRecord(Context context, boolean all, IRecodeCallback callback) {
        File dir = new File(context.getFilesDir(), "logcat");
        // If the directory cannot be made, the start below throws and the failure is only logged.
        dir.mkdirs();
        // Millisecond timestamps keep the files of repeated recordings apart, e.g. logcat_1000.log
        // and logcat_2500.log.
        mFile = new File(dir, "logcat_" + System.currentTimeMillis() + ".log");
        List<String> command = new ArrayList<>();
        command.add("logcat");
        command.add("-v");
        command.add("time");
        if (!all) {
            // With --pid, logcat prints only the lines from this app's process id.
            command.add("--pid=" + Process.myPid());
        }
        try {
            // logcat's error output goes into the same file. When start throws, neither mProcess
            // nor mCallback changes.
            mProcess = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(mFile).start();
            mCallback = callback;
        } catch (IOException e) {
            HmLogUtils.e("logcat start failed: " + e.getMessage());
        }
    }

    /**
     * Ends the recording and hands its file to the callback.
     */
    public void stop() {
        if (mProcess == null) {
            return;
        }
        // destroy tells logcat to end, and waitFor blocks until it has, so everything it wrote is
        // in the file before the callback gets the path. An interrupt cuts the wait short and is
        // set again on the thread.
        mProcess.destroy();
        try {
            mProcess.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Cleared before the callback runs, so the callback sees isRecording() as false and a
        // second stop() returns at once.
        mProcess = null;
        mCallback.onRecodeFinish(mFile.getAbsolutePath());
    }
}
