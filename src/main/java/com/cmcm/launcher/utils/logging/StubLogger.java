/*
 * No-op backend behind Logger2's level methods: isEnabled always returns false, and every error,
 * warn, debug and info variant ignores its tag, message and throwable.
 */
package com.cmcm.launcher.utils.logging;

final class StubLogger {
    protected static boolean isEnabled() {
        return false;
    }

    protected static void error(String tag, String msg) {
    }

    protected static void warnWithThrowable(String tag, String msg, Throwable tr) {
    }

    protected static void debug(String tag, String msg) {
    }

    protected static void debugWithThrowable(String tag, String msg, Throwable tr) {
    }

    protected static void info(String tag, String msg) {
    }

    protected static void infoWithThrowable(String tag, String msg, Throwable tr) {
    }

    protected static void warn(String tag, String msg) {
    }
}
