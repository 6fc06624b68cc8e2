package com.telbenex.business.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's threads: the UI thread and one background worker.
 */
public class ThreadUtils {

    private static final Handler UI = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /**
     * Runs on the UI thread, after the current message: callers post view work (fades, new words).
     */
    public static void post(Runnable task) {
        UI.post(task);
    }

    public static void execute(Runnable task) {
        WORKER.execute(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        UI.postDelayed(task, delayMillis);
    }

    /**
     * Runs on the UI thread, at once when already there.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            UI.post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    /**
     * Always posts to the UI thread, to run after the current message.
     */
    public static void postToUiThread(Runnable task) {
        UI.post(task);
    }

    public static void checkUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must run on the UI thread");
        }
    }
}
