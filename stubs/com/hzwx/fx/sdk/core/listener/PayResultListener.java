package com.hzwx.fx.sdk.core.listener;

import com.hzwx.fx.sdk.core.entity.FxPayResult;

/**
 * Stand-in for the fx SDK (the host that loads a platform plug-in).
 */
public interface PayResultListener {
    void finish(FxPayResult result, String msg);
}
