package com.telbenex.launcher.accessibility.guide;

import android.content.ComponentName;
import android.content.Context;

import com.welrovan.dialer.foreground.ComponentMonitor;
import com.welrovan.dialer.foreground.LauncherSwitchMonitor;
import com.welrovan.dialer.foreground.PollingMonitor;

/**
 * Builds and starts the monitor that runs the callback once the given page leaves the foreground (a tip shown over
 * a settings page goes with it). With launcherSwitch the monitor also fires as soon as a launcher comes up.
 */
public class TipMonitorBuilder {
    private final Context context;
    private final Runnable callback;
    private final int initialDelayMs;
    private final int pollIntervalMs;
    private final boolean launcherSwitch;
    private ComponentName component;

    public TipMonitorBuilder(Context context, Runnable callback, int initialDelayMs, int pollIntervalMs,
            boolean launcherSwitch) {
        this.context = context;
        this.callback = callback;
        this.initialDelayMs = initialDelayMs;
        this.pollIntervalMs = pollIntervalMs;
        this.launcherSwitch = launcherSwitch;
    }

    public TipMonitorBuilder setComponent(ComponentName component) {
        this.component = component;
        return this;
    }

    public PollingMonitor build() {
        ComponentMonitor monitor = launcherSwitch
                ? new LauncherSwitchMonitor(context, callback, initialDelayMs, pollIntervalMs)
                : new ComponentMonitor(context, callback, initialDelayMs, pollIntervalMs);
        return monitor.setTarget(component).start();
    }
}
