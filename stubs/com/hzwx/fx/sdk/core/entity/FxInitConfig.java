package com.hzwx.fx.sdk.core.entity;

/**
 * Stand-in for the fx SDK (the host that loads a platform plug-in): the init settings, which the
 * plug-in does not read.
 */
public class FxInitConfig {
}
