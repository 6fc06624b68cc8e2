/*
 * On first use, under the class lock, creates and starts one HandlerThread and a Handler on its
 * looper; post queues each Runnable there to run one at a time in posting order, and the thread is
 * never quit.
 */
package com.alterel.ncutils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One shared background looper thread for the notification cleaner's small jobs.
 */
public class BackgroundThread {
    private static HandlerThread sThread;
    private static Handler sHandler;

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sThread = new HandlerThread("nc_background");
            sThread.start();
            sHandler = new Handler(sThread.getLooper());
        }
        return sHandler;
    }

    public static void post(Runnable r) {
        getHandler().post(r);
    }
}
