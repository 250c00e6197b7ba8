/*
 * Interface with two collection calls, each given an array of address strings.
 */
package com.seldalor.base_api.netmonitor;

public interface INetMonitor {
    void startCollectPing(String[] addresses);

    void startCollectMtr(String[] addresses);
}
