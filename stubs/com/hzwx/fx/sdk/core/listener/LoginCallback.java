package com.hzwx.fx.sdk.core.listener;

import com.hzwx.fx.sdk.core.entity.FxAuthInfo;
import com.hzwx.fx.sdk.core.entity.FxResult;

/**
 * Stand-in for the fx SDK (the host that loads a platform plug-in).
 */
public interface LoginCallback {
    void loginResult(FxResult result, FxAuthInfo authInfo, String msg, boolean switchAccount);
}
