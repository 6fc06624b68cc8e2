package com.alterel.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs small jobs (reports, url pings) off the main thread.
 */
public class ThreadHelper {
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);

    public static void post(Runnable task) {
        sExecutor.execute(task);
    }
}
