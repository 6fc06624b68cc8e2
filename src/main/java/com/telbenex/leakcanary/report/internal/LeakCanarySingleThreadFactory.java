/*
 * Creates threads that all share one name, the given name with "LeakCanary-" in front, e.g. "disk"
 * gives "LeakCanary-disk"; the threads are returned unstarted.
 */
package com.telbenex.leakcanary.report.internal;

import java.util.concurrent.ThreadFactory;

final class LeakCanarySingleThreadFactory implements ThreadFactory {
    private final String threadName;

    LeakCanarySingleThreadFactory(String threadName) {
        this.threadName = "LeakCanary-" + threadName;
    }

    @Override public Thread newThread(Runnable r) {
        return new Thread(r, threadName);
    }
}
