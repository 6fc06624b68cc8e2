/*
 * Runs tasks on one shared background HandlerThread through a single Handler. schedule resets the
 * task's flags, drops any earlier posts tagged with the task and posts a runnable tagged with it.
 * That runnable checks the paused and stopped flags under the task's lock and runs the task.
 * Afterwards it either posts itself again after the period or marks the task done. cancel sets
 * stopped and removes the queued posts, so a run that has already been dequeued also returns at
 * its check.
 */
package com.cmcm.launcher.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

/**
 * Runs {@link CancelableTask}s once after a delay, or again and again with a period, on one
 * background thread. A cancelled task does not run again.
 */
public class TaskScheduler {
    /**
     * Created lazily by the synchronized getInstance, so only one background thread is ever
     * started.
     */
    private static TaskScheduler instance;
    private final Handler handler;

    private TaskScheduler() {
        HandlerThread thread = new HandlerThread("TaskScheduler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void schedule(CancelableTask task, long delay) {
        schedule(task, delay, 0);
    }

    public void schedule(final CancelableTask task, long delay, final long period) {
        synchronized (task.lock) {
            task.paused = false;
            task.stopped = false;
            task.done = false;
            task.delayMillis = period;
            task.handler = handler;
            // Removing earlier posts first makes a second schedule call replace the pending run
            // instead of adding another one.
            handler.removeCallbacksAndMessages(task);
            post(task, Math.max(0, delay));
        }
    }

    private void post(final CancelableTask task, long delay) {
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                synchronized (task.lock) {
                    if (task.paused || task.stopped) {
                        return;
                    }
                    task.running = true;
                    task.lastRunTime = System.currentTimeMillis();
                }
                try {
                    task.run();
                } finally {
                    boolean again;
                    boolean rescheduled;
                    synchronized (task.lock) {
                        task.running = false;
                        // A post tagged with this task, such as one queued by schedule while the
                        // task ran, takes the place of the periodic repost and of marking the task
                        // done.
                        rescheduled = handler.hasMessages(0, task);
                        again = !rescheduled && task.delayMillis > 0 && !task.paused && !task.stopped;
                        if (again) {
                            // Example: with a period of 1000, the next run starts 1000 ms after
                            // this run finishes, not after it started.
                            post(task, task.delayMillis);
                        }
                    }
                    if (!again && !rescheduled) {
                        task.markDone();
                    }
                }
            }
        }, task, SystemClock.uptimeMillis() + delay);
    }

    public void cancel(CancelableTask task) {
        if (task == null) {
            return;
        }
        task.cancel();
        synchronized (task.lock) {
            task.stopped = true;
        }
        handler.removeCallbacksAndMessages(task);
    }
}
