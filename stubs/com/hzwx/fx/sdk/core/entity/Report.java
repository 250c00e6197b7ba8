/*
 * Three report kinds with no data attached.
 */
package com.hzwx.fx.sdk.core.entity;

/**
 * Stand-in for the fx SDK (the host that loads a platform plug-in): what a role report tells.
 */
public enum Report {
    CREATE_ROLE,
    UPGRADE_LEVEL,
    ENTER_GAME
}
