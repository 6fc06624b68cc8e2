/*
 * Sends a stored report value to the remote-config sync as a single pur query parameter, either
 * once on demand or on a repeating schedule. scheduleReport delays the first run until six hours
 * after the stored last report time. It runs at once when that time has passed or when the
 * settings ask for an immediate report.
 */
package com.telbenex.launcher.remoteconfig;

import android.content.Context;
import android.util.Pair;

import com.cmcm.launcher.utils.CancelableTask;
import com.cmcm.launcher.utils.TaskScheduler;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.shortcut.LauncherSettings;

import java.util.ArrayList;
import java.util.List;

public enum StatsReporter {
    INSTANCE;

    public void reportDefault(final Context context) {
        String value = CommonPrefs.getInstance().getReportValue();
        report(context, value);
    }

    public void report(final Context context, final String id) {
        List<Pair<String, String>> query = new ArrayList<>();
        Pair<String, String> pair = new Pair<>("pur", id);
        query.add(pair);
        RemoteConfigSyncer.sync(context, query);
    }

    /**
     * Six hours in milliseconds: 6 × 60 × 60 × 1000 = 21,600,000.
     */
    private static final long STATS_INTERVAL_TIME = 6 * 60 * 60 * 1000;

    public void scheduleReport(final Context context) {
        if (CommonPrefs.getInstance().isReportEnabled()) {
            long lastTime = CommonPrefs.getInstance().getLastReportTime();
            long interval = System.currentTimeMillis() - lastTime;
            // A report two hours ago leaves a four-hour wait. A stored time in the future gives a
            // wait longer than six hours.
            long laterTime = STATS_INTERVAL_TIME - interval;
            if (laterTime < 0) {
                laterTime = 0;
            }
            if (LauncherSettings.getInstance().needsImmediateReport()) {
                laterTime = 0;
            }
            CancelableTask task = new CancelableTask() {
                @Override
                public void run() {
                    reportDefault(context);
                }
            };
            TaskScheduler.getInstance().schedule(task, laterTime, STATS_INTERVAL_TIME);
        }
    }
}
