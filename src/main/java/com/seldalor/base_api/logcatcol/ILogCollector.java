/*
 * Interface through which other modules reach the log collector; HostExample passes
 * registerAssemble the /debug_switch address of its StubServer.
 */
package com.seldalor.base_api.logcatcol;

public interface ILogCollector {
    /**
     * Asks the debug-switch server at url what to do.
     */
    void registerAssemble(String url);

    void startRecodeLogcat();
}
