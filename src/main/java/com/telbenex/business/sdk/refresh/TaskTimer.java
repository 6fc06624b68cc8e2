/*
 * Wraps a Runnable for TaskScheduler with a fixed delay and period, keeping at most one pending
 * run.
 */
package com.telbenex.business.sdk.refresh;

import com.cmcm.launcher.utils.CancelableTask;
import com.cmcm.launcher.utils.TaskScheduler;

/**
 * @des 提供定时执行功能
 */
/* package */class TaskTimer {

    private Runnable task;
    private long delay;
    private long period;

    private CancelableTask pendingTask;

    public TaskTimer(Runnable task, long delay, long period) {
        this.task = task;
        this.delay = delay;
        this.period = period;
    }

    protected void schedule() {
        // Cancelling first means a repeated schedule replaces the pending run instead of adding a
        // second one.
        cancel();

        pendingTask = new CancelableTask() {

            @Override
            public void run() {
                if (task != null) {
                    task.run();
                }
            }
        };

        TaskScheduler.getInstance().schedule(pendingTask, delay, period);
    }

    protected void cancel() {
        if (pendingTask != null) {
            TaskScheduler.getInstance().cancel(pendingTask);
            // Cleared so a second cancel does nothing.
            pendingTask = null;
        }
    }

}
