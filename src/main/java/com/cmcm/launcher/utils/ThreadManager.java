package com.cmcm.launcher.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * Numbered threads shared by the whole launcher. Thread 0 is the main (UI) thread; every other id
 * is a background HandlerThread of its own, started the first time it is used.
 */
public class ThreadManager {
    public static final int THREAD_UI = 0;
    private static final int THREAD_COUNT = 9;

    private static final Handler[] handlers = new Handler[THREAD_COUNT];

    private ThreadManager() {
    }

    public static Handler getHandler(int threadId) {
        synchronized (handlers) {
            Handler handler = handlers[threadId];
            // A background thread whose looper was quit takes no more work: it is started anew.
            if (handler == null || !handler.getLooper().getThread().isAlive()) {
                if (threadId == THREAD_UI) {
                    handler = new Handler(Looper.getMainLooper());
                } else {
                    HandlerThread thread = new HandlerThread("ThreadManager-" + threadId,
                            Process.THREAD_PRIORITY_BACKGROUND);
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
                handlers[threadId] = handler;
            }
            return handler;
        }
    }

    public static void post(int threadId, Runnable runnable) {
        getHandler(threadId).post(runnable);
    }

    public static void postDelayed(int threadId, Runnable runnable, long delayMillis) {
        getHandler(threadId).postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(int threadId, Runnable runnable) {
        getHandler(threadId).removeCallbacks(runnable);
    }

    /** Whether the calling thread is the given thread. */
    public static boolean runningOn(int threadId) {
        return getHandler(threadId).getLooper() == Looper.myLooper();
    }

    /** Marks code meant to run on the given thread; answers whether it does. */
    public static boolean currentlyOn(int threadId) {
        return runningOn(threadId);
    }
}
