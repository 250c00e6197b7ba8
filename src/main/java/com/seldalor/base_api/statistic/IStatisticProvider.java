/*
 * Receives statistics events; callers build a StatisticEvent and pass it to addEvent.
 */
package com.seldalor.base_api.statistic;

public interface IStatisticProvider {
    void addEvent(StatisticEvent event);
}
