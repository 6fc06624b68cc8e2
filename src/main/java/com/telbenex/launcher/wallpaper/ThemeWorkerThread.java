/*
 * Consumes ThemeInfo items from a shared blocking queue, one at a time, and reports each item's
 * state to ThemeStateManager. Invalid items are marked ready without loading. Valid ones go
 * through ThemeDiyLoader, which reports start, progress, result and success or failure. The stop
 * flag is checked only between items, so a thread blocked in take needs an interrupt to leave.
 */
package com.telbenex.launcher.wallpaper;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.theme.ThemeInfo;
import com.telbenex.launcher.theme.ThemeLoadResult;
import com.telbenex.launcher.theme.diy.ThemeDiyLoader;

import java.util.concurrent.LinkedBlockingQueue;

public class ThemeWorkerThread extends Thread{
    private LinkedBlockingQueue<ThemeInfo> queue;
    /**
     * Volatile so that a requestStop from another thread is seen at the next loop check.
     */
    private volatile boolean stopped = false;

    public ThemeWorkerThread(LinkedBlockingQueue<ThemeInfo> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        while (true) {
            if (stopped) {
                break;
            }
            ThemeInfo item = null;
            try {
                // An interrupt during take sets the stop flag and loops back, which ends the
                // thread.
                item = queue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
                stopped = true;
                continue;
            }
            // An item already invalid is marked ready and never loaded.
            if (item.isInvalid()) {
                ThemeStateManager.getInstance().markReady(item);
            } else {
                final ThemeInfo current = item;
                ThemeDiyLoader.load(LauncherApplication.getInstance(), item, new ThemeDiyLoader.LoadCallback() {
                    @Override
                    public boolean isCancelled() {
                        // Reports the item's validity each time the loader asks, so an item that
                        // becomes invalid mid-load is reported as cancelled.
                        return current.isInvalid();
                    }

                    @Override
                    public void onStarted() {
                        ThemeStateManager.getInstance().markStarted(current);
                    }

                    @Override
                    public void onProgress(float percent) {
                        ThemeStateManager.getInstance().updateProgress(current,percent);
                    }

                    @Override
                    public void onResult(ThemeLoadResult result) {
                        ThemeStateManager.getInstance().setError(current, result);
                    }

                    @Override
                    public void onFinished(boolean success) {
                        if (success) {
                            ThemeStateManager.getInstance().markReady(current);
                        } else {
                            ThemeStateManager.getInstance().markFailed(current);
                        }
                    }
                });
            }
        }
    }

    /**
     * Passing false clears an earlier stop request if the loop has not yet exited.
     */
    public void requestStop(boolean isStop) {
        stopped = isStop;
    }
}
