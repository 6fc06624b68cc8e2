/*
 * Runs a Runnable periodically through the shared TaskScheduler, but each tick calls it only when
 * a launcher Context exists, Wi-Fi is connected and the current hour lies inside an inclusive hour
 * window. start() stops any previous task, then schedules a fresh CancelableTask with the stored
 * delay and period. stop() cancels that task and clears the field, so calling start() again
 * restarts the schedule rather than adding a second one. A window whose start hour is greater than
 * its end hour wraps past midnight.
 */
package com.telbenex.launcher.business;

import android.content.Context;
import android.text.format.Time;

import com.cmcm.launcher.utils.CancelableTask;
import com.cmcm.launcher.utils.TaskScheduler;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.cmbase.util.NetworkUtils;

public class TimedWifiTask {
    private boolean started = false;
    private Runnable action;
    private long initialDelay;
    private long period;
    private long startHour;
    private long endHour;
    private CancelableTask task;
    private String tag;
    private boolean wifiOnly;

    public TimedWifiTask(Runnable r, long initialDelay, long period, long startHour,
            long endHour, String tag) {
        this(r, initialDelay, period, startHour, endHour, tag, false);
    }

    public TimedWifiTask(Runnable r, long initialDelay, long period, long startHour,
            long endHour, String tag, boolean wifiOnly) {
        action = r;
        this.initialDelay = initialDelay;
        this.period = period;
        this.startHour = startHour;
        this.endHour = endHour;
        this.tag = tag;
        this.wifiOnly = wifiOnly;
    }

    public void start() {
        stop();
        task = new CancelableTask() {
            @Override
            public void run() {
                if (action != null && canRun()) {
                    action.run();
                }
            }
        };
        TaskScheduler.getInstance().schedule(task,
                initialDelay, period);
    }

    public void stop() {
        if (task != null) {
            TaskScheduler.getInstance().cancel(task);
            task = null;
        }
    }

    private boolean canRun() {
        Context context = LauncherHolder.getInstance().getContext();
        if (context == null) {
            log("context is null");
            return false;
        }

        // Wi-Fi is required whatever wifiOnly holds, and it is checked before the hour window.
        if (!NetworkUtils.isWifiConnected(context)) {
            log("wifi is not connected");
            return false;
        }

        checkState();

        // only run inside the configured hour window, which may wrap past midnight
        Time time = new Time();
        time.setToNow();
        int currentHour = time.hour;
        // Wrapping case, e.g. start 22, end 6: hour 23 and hour 3 pass, hour 12 fails.
        if (startHour > endHour) {
            if (currentHour >= startHour || currentHour <= endHour) {
                return true;
            }
        } else {
            // Plain case with both ends inclusive, e.g. start 8, end 23: hours 8 through 23 pass,
            // hour 7 fails.
            if (currentHour >= startHour && currentHour <= endHour) {
                return true;
            }
        }

        log("0-8 can not run task");
        return false;
    }

    private void checkState() {
        if (!wifiOnly) {
            boolean isStarted = started;
        }
    }

    private void log(String msg) {
    }
}
