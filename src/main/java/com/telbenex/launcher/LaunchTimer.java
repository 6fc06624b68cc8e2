package com.telbenex.launcher;

import android.os.Debug;
import android.os.SystemClock;

/**
 * Times the launcher's start: from the application's creation to the first home screen drawn.
 */
public class LaunchTimer {
    private static long startTime;
    private static long finishTime;
    private static boolean coldStart;

    public static void begin() {
        startTime = SystemClock.uptimeMillis();
        finishTime = 0;
        coldStartTaken = false;
    }

    private static boolean coldStartTaken;

    /** True for the first caller after a cold start only (the launcher that shows the splash). */
    public static boolean takeColdStart() {
        boolean first = coldStart && !coldStartTaken;
        coldStartTaken = true;
        return first;
    }

    /** Ends the timing; a cold start is one that created the process. */
    public static void finish(boolean cold) {
        finishTime = SystemClock.uptimeMillis();
        coldStart = cold;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static long getDuration() {
        return finishTime == 0 ? 0 : finishTime - startTime;
    }

    public static boolean isColdStart() {
        return coldStart;
    }

    /** The memory the process uses now, in kB (Dalvik and native heaps). */
    public static long getMemoryUse() {
        Runtime runtime = Runtime.getRuntime();
        long javaUsed = runtime.totalMemory() - runtime.freeMemory();
        return (javaUsed + Debug.getNativeHeapAllocatedSize()) / 1024;
    }
}
