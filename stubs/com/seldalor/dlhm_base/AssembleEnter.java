package com.seldalor.dlhm_base;

import android.util.Log;

import com.seldalor.base_api.netmonitor.INetMonitor;
import com.seldalor.base_api.statistic.IStatisticProvider;
import com.seldalor.base_api.statistic.StatisticEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the dlhm SDK core, the host that loads the modules. Its statistic and net-monitor
 * services only log what they are given, and keep each line in mGiven.
 */
public class AssembleEnter {
    private static final AssembleEnter sEnter = new AssembleEnter();
    public final List<String> mGiven = new ArrayList<>();

    private final IStatisticProvider mStatistic = new IStatisticProvider() {
        @Override
        public void addEvent(StatisticEvent event) {
            give("statistic event: " + event);
        }
    };

    private final INetMonitor mNetMonitor = new INetMonitor() {
        @Override
        public void startCollectPing(String[] addresses) {
            give("net monitor ping: " + Arrays.toString(addresses));
        }

        @Override
        public void startCollectMtr(String[] addresses) {
            give("net monitor mtr: " + Arrays.toString(addresses));
        }
    };

    public static AssembleEnter share() {
        return sEnter;
    }

    /**
     * The module service registered under name, or null.
     */
    public Object getSystemServiceName(String name) {
        if ("statistic_assemble".equals(name)) {
            return mStatistic;
        }
        if ("netmonitor_assemble".equals(name)) {
            return mNetMonitor;
        }
        return null;
    }

    private void give(String line) {
        Log.i("AssembleEnter", line);
        mGiven.add(line);
    }
}
