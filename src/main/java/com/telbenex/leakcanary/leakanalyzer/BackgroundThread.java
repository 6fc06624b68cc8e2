/*
 * Runs posted tasks one at a time, in posting order, on a single handler thread that is shared by
 * all callers and started on the first post.
 */
package com.telbenex.leakcanary.leakanalyzer;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for the leak watcher's reports.
 */
public class BackgroundThread {

    private static Handler handler;

    /**
     * This is synchronized so that two first posts racing each other still start only one thread.
     * Nothing here ever quits that thread.
     */
    private static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("leak-background");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void post(Runnable task) {
        getHandler().post(task);
    }
}
