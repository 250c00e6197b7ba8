/*
 * Holds only two constants, so a caller can tell success from failure but gets no reason.
 */
package com.hzwx.fx.sdk.core.entity;

/**
 * Stand-in for the fx SDK (the host that loads a platform plug-in): a result code.
 */
public enum FxPayResult {
    SUCCESS,
    FAILURE
}
