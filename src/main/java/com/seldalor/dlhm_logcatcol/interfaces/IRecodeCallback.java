/*
 * Receives the absolute path of a finished logcat recording from LogReader.stop.
 */
package com.seldalor.dlhm_logcatcol.interfaces;

public interface IRecodeCallback {
    void onRecodeFinish(String fileName);
}
