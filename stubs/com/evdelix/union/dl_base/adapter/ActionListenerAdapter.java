/*
 * The empty body means a logout does nothing unless a subclass overrides onAccountLogout.
 */
package com.evdelix.union.dl_base.adapter;

/**
 * Stand-in for the union channel SDK: account events it reports after login. A caller overrides
 * what it needs.
 */
public class ActionListenerAdapter {

    public void onAccountLogout() {
    }
}
