package com.telbenex.business.sdk.refresh;

/**
 * Runs itself through a TaskTimer. start() and stop() do nothing unless the task is enabled.
 */
public abstract class PeriodicTask implements Pausable, Runnable {

    private TaskTimer timer;

    private boolean enabled = false;

    public PeriodicTask(long delay, long period) {
        timer = new TaskTimer(this, delay, period);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (this.enabled) {
            scheduleStart();
        } else {
            // Disabling cancels a running timer. It then runs the task once, right away, on the
            // caller's thread.
            timer.cancel();
            run();
        }
    }

    @Override
    public void start() {
        if (enabled) {
            timer.schedule();
        }
    }

    @Override
    public void stop() {
        if (enabled) {
            timer.cancel();
        }
    }

    private void scheduleStart() {
        start();
    }

}
