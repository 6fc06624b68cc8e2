/*
 * Gives the rest of the launcher two places to run work: the main thread, through one lazily
 * created Handler, and a shared cached thread pool. The post variants always queue work, while
 * runOnUiThread runs the work inline when the caller is already on the main thread. runCallable
 * submits work to the pool and blocks the caller until the result is ready.
 */
package com.cmcm.launcher.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Main-thread posting and a shared background executor.
 */
public class ThreadUtils {
    /**
     * Volatile so that the double-checked creation in getMainHandler publishes a fully built
     * Handler to other threads.
     */
    private static volatile Handler mainHandler;
    /**
     * A cached pool creates threads as needed and reuses idle ones, so the number of threads is
     * not bounded.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    /** Creates the main-thread handler ahead of the first post. */
    public static void prepare() {
        getMainHandler();
    }

    private static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static boolean isUiThread() {
        // A thread with no looper gets null from myLooper, so it counts as not the UI thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void checkUiThread() {
        if (!isUiThread()) {
            throw new IllegalStateException("Not on the UI thread");
        }
    }

    public static void post(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static void postToUiThread(Runnable runnable) {
        post(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        post(runnable);
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (isUiThread()) {
            // Running inline means the work finishes before this method returns; when posted, it
            // runs after the work already queued on the main thread.
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        execute(runnable);
    }

    /** Runs the callable on a worker thread and waits for its result; null if it fails. */
    public static <T> T runCallable(Callable<T> callable) {
        // The calling thread waits until the callable finishes, so a long callable holds up its
        // caller for that whole time.
        Future<T> future = executor.submit(callable);
        try {
            return future.get();
        } catch (Exception e) {
            // Failure of the callable, interruption, or any other error all give null, which
            // cannot be told apart from a callable that returned null.
            return null;
        }
    }
}
