/*
 * Keeps one process-wide ExternalFeature, created on first use. init takes the battery-saving
 * feature from its factory and initializes it once. start requires init to have run, runs once,
 * and posts background work that registers a CPU-usage listener and asks the feature for its
 * version.
 */
package com.telbenex.launcher.external;

import android.content.Context;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.externals.battery.BatterySavingExternal;
import com.telbenex.launcher.externals.battery.stats.BatteryRankTask;

public class ExternalManager {
    private static ExternalManager instance = null;

    private ExternalFeature feature;
    private boolean initialized, started;

    /**
     * Turns each CPU sample after the first into a per-hour figure and reports it; the first
     * callback is dropped without a report.
     */
    private static class CpuStatsListener implements BatteryRankTask.RankCallback {
        private boolean skipFirst = true;

        @Override
        public void onCpuRecorded(long elapsedRealtime, long cpuTime) {
            if (skipFirst) {
                skipFirst = false;
                return;
            }
            // cpuTime is scaled to one hour of elapsedRealtime. For example, cpuTime 1200 over
            // elapsedRealtime 7,200,000 gives 1200 × 3,600,000 / 7,200,000 = 600. If
            // elapsedRealtime is 0 the quotient is infinite and Math.round gives Long.MAX_VALUE.
            long avg = Math.round((double) (cpuTime * 3600000L) / elapsedRealtime);
            UserBehaviorIpcManager.getInstance().report(false, "launcher_battery_cml", "cpu", Long.toString(avg));
        }
    }

    private ExternalManager() {

    }

    public static final ExternalManager getInstance() {
        if (instance == null) {
            synchronized (ExternalManager.class) {
                if (instance == null) {
                    instance = new ExternalManager();
                }
            }
        }
        return instance;
    }

    /**
     * Repeated calls return at once. The flag is set before the feature is created.
     */
    public final void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        feature = BatterySavingExternal.factory.get();
        feature.initialize(context);
    }

    public void start(final Context context) {
        if (started) {
            return;
        }
        // Calling start before init throws, and once started, later calls return at once.
        if (!initialized) {
            throw new RuntimeException("must setApplicationContext before initialize");
        }
        started = true;
        // Registration and the version query run on the ThreadManager queue with id 2, not on the
        // caller's thread.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                BatteryRankTask.getInstance().setCallback(new CpuStatsListener());
                feature.getVersion(context);
            }
        });
    }

    public ExternalFeature getFeature() {
        return feature;
    }
}
