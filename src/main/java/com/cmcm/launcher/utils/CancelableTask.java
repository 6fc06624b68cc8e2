package com.cmcm.launcher.utils;

import android.os.Handler;

/**
 * Base for a {@link Runnable} task that can be cancelled or marked as done.
 */
public abstract class CancelableTask implements Runnable {
    public long delayMillis;
    boolean running;
    boolean paused;
    boolean stopped;
    boolean done;
    Handler handler;
    long lastRunTime;
    long timeoutMillis;
    final Object lock = new Object();

    boolean isDone() {
        synchronized (lock) {
            return done;
        }
    }

    void markDone() {
        synchronized (lock) {
            done = true;
        }
    }

    /**
     * @return true if the task was not cancelled before and has a positive delay.
     */
    boolean cancel() {
        synchronized (lock) {
            // Only the first call can return true; paused is set even when delayMillis is zero or
            // negative, so every later call returns false.
            boolean ret = !paused && delayMillis > 0;
            paused = true;
            return ret;
        }
    }

    @Override
    public abstract void run();
}
