/*
 * Calls back into the channel for the anti-addiction managers: AddictionManagerTest shows they
 * send nothing while isSecondLoginSuccess is false, and otherwise ask for the real-name UI or a
 * logout depending on the allowance left.
 */
package com.evdelix.channel_base.interfaces;

import android.content.Context;

/**
 * What the channel that calls the anti-addiction managers hands in.
 */
public interface IUnionSdk {
    boolean isSecondLoginSuccess();

    void showChannelRealNameUI();

    void logout(Context context, UnionCallBack callBack);
}
