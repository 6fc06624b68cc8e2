/*
 * Holds a logging switch, fixed off, and a shared log tag.
 */
package com.telbenex.leakcanary.report;

public class CmPerformanceManager {
    public static final boolean LOGABLE = false;
    public static final String TAG = "Instrument";
}
