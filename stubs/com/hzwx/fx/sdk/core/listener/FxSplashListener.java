package com.hzwx.fx.sdk.core.listener;

/**
 * Stand-in for the fx SDK (the host that loads a platform plug-in): the splash listener, which
 * the plug-in does not call.
 */
public interface FxSplashListener {
}
