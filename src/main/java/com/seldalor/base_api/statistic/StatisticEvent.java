/*
 * Immutable value object: the constructor sets the name, an optional value and the send-at-once
 * flag, and toString is the only code here that reads them.
 */
package com.seldalor.base_api.statistic;

/**
 * One event for the statistics service: its name, an optional value, and whether it is sent at
 * once.
 */
public class StatisticEvent {
    private final String mEventName;
    /**
     * Boxed, so it can be null: new StatisticEvent("login", null, true) prints "login value=null
     * immediately=true".
     */
    private final Boolean mValue;
    private final boolean mImmediately;

    public StatisticEvent(String eventName, Boolean value, boolean immediately) {
        mEventName = eventName;
        mValue = value;
        mImmediately = immediately;
    }

    @Override
    public String toString() {
        return mEventName + " value=" + mValue + " immediately=" + mImmediately;
    }
}
