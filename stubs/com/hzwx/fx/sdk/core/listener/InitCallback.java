/*
 * initFinish takes no arguments, so a finished init reports no result or error.
 */
package com.hzwx.fx.sdk.core.listener;

/**
 * Stand-in for the fx SDK (the host that loads a platform plug-in).
 */
public interface InitCallback {
    void initFinish();
}
