/*
 * Public logging entry point that only forwards calls. The level methods and isEnabled go to
 * StubLogger, whose bodies are empty, so they print nothing. logFile and getLogDir go to
 * LogDispatcher. logRemote goes through RemoteLogGate, which writes only when LogSettings reports
 * logging enabled.
 */
package com.cmcm.launcher.utils.logging;

import java.io.File;

public final class Logger2 {
    public static boolean enabled = false;

    /**
     * Always false, because StubLogger.isEnabled returns a constant.
     */
    public static boolean isEnabled() {
        return StubLogger.isEnabled();
    }

    public static File getLogDir() {
        return LogDispatcher.getLogDir();
    }

    public static void error(String tag, String msg) {
        StubLogger.error(tag, msg);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable tr) {
        StubLogger.warnWithThrowable(tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        StubLogger.debug(tag, msg);
    }

    public static void debugWithThrowable(String tag, String msg, Throwable tr) {
        StubLogger.debugWithThrowable(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        StubLogger.info(tag, msg);
    }

    public static void infoWithThrowable(String tag, String msg, Throwable tr) {
        StubLogger.infoWithThrowable(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        StubLogger.warn(tag, msg);
    }

    public static void logFile(String tag, String msg) {
        LogDispatcher.logFile(tag, msg);
    }

    /**
     * Unlike logFile, this path depends on LogSettings and, when it writes, also echoes to logcat.
     */
    public static void logRemote(String tag, String msg) {
        RemoteLogGate.logRemote(tag, msg);
    }
}
