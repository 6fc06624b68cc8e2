package com.telbenex.launcher.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.launcher.LauncherHolder;

import java.util.ArrayList;

/**
 * The state the boost, clean and battery screens share: whether a memory clean is running, the memory percent
 * the last clean left, whether a boost screen is up, whether the battery was optimized. Listeners hear each change.
 */
public class AppStateMonitor {
    public static final int STATE_CLEAN_STARTED = 1;
    public static final int STATE_CLEAN_FINISHED = 2;
    public static final int STATE_EXTRA_PAGE_SHOWN = 3;
    public static final int STATE_RESET = 4;

    /** Told of the changes of the shared state. */
    public interface AppStateListener {
        default void onAppStateChanged(int state) {
        }
    }

    /** The battery optimization's result: the memory it freed, in kB. */
    public interface PowerSaveCallback {
        void onSaved(long saved);
    }

    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    private final ArrayList<AppStateListener> listeners = new ArrayList<AppStateListener>();
    private volatile boolean cleaning;
    private volatile int cleanPercent = -1;
    private volatile boolean boostActive;
    private volatile boolean optimized;
    private volatile boolean skipped;

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(AppStateListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(AppStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void notifyState(final int state) {
        final ArrayList<AppStateListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<AppStateListener>(listeners);
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AppStateListener l : copy) {
                    l.onAppStateChanged(state);
                }
            }
        });
    }

    private static Context context() {
        return LauncherHolder.getInstance().getContext();
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    /** How busy the device is: the percent of memory in use. */
    public int getUsageScore() {
        ActivityManager.MemoryInfo info = memoryInfo();
        if (info.totalMem <= 0) {
            return 0;
        }
        return (int) (100 - info.availMem * 100 / info.totalMem);
    }

    /** A one-tap clean can start: none is running and the last one was not skipped. */
    public boolean isOnetapEnabled() {
        return !cleaning && !skipped;
    }

    public void notifyCleanStart() {
        cleaning = true;
        notifyState(STATE_CLEAN_STARTED);
    }

    public void notifyCleanFinish() {
        cleaning = false;
        notifyState(STATE_CLEAN_FINISHED);
    }

    public void onBoostSkipped() {
        skipped = true;
    }

    public void onCleanSkipped() {
        skipped = true;
        cleaning = false;
    }

    /** Back to no clean done, none running. */
    public void resetState() {
        cleaning = false;
        skipped = false;
        cleanPercent = -1;
        boostActive = false;
        notifyState(STATE_RESET);
    }

    /** The memory percent in use after the last clean; the current one when no clean was done. */
    public int getCleanPercent() {
        return cleanPercent >= 0 ? cleanPercent : getUsageScore();
    }

    public void setCleanPercent(int percent) {
        cleanPercent = percent;
    }

    public void setBoostActive(boolean active) {
        boostActive = active;
    }

    public boolean isBoostActive() {
        return boostActive;
    }

    public void notifyExtraPageShown() {
        notifyState(STATE_EXTRA_PAGE_SHOWN);
    }

    /** The system's battery saver is on. */
    public boolean isPowerSaving() {
        PowerManager pm = (PowerManager) context().getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    public void setOptimized(boolean optimized) {
        this.optimized = optimized;
    }

    public boolean isOptimized() {
        return optimized;
    }

    /** Measures, off the main thread, the memory free now against before, and hands the gain (kB) back. */
    public void scheduleAppStateCheckAlarm(Context context, final PowerSaveCallback callback) {
        final long before = memoryInfo().availMem;
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                final long saved = Math.max(0, memoryInfo().availMem - before) / 1024;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        optimized = true;
                        if (callback != null) {
                            callback.onSaved(saved);
                        }
                    }
                });
            }
        });
    }
}
