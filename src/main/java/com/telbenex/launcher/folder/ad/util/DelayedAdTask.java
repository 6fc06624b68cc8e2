package com.telbenex.launcher.folder.ad.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A task run first after a delay, then every period, on the main thread, until cancelled.
 */
public class DelayedAdTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private final long delay;
    private final long period;
    private final Runnable runner = new Runnable() {
        @Override
        public void run() {
            task.run();
            handler.postDelayed(this, period);
        }
    };

    public DelayedAdTask(Runnable task, long delay, long period) {
        this.task = task;
        this.delay = delay;
        this.period = period;
    }

    /** (Re)starts the task: its first run comes after the delay. */
    public void schedule() {
        handler.removeCallbacks(runner);
        handler.postDelayed(runner, delay);
    }

    public void cancel() {
        handler.removeCallbacks(runner);
    }
}
