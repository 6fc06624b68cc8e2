/*
 * Routes log calls to one static LogHandler, passing the flag, tag and arguments unchanged. Calls
 * made before setLogger, or after it is given null, are dropped.
 */
package com.telbenex.business.sdk.wrapper;

import com.telbenex.business.sdk.LogHandler;

public class SdkLogger {
    private static LogHandler logger;

    public SdkLogger() {

    }

    public static void setLogger(LogHandler logger) {
        SdkLogger.logger = logger;
    }

    public static void log(boolean d, String tag, String... args) {
        if (logger != null) {
            logger.log(d, tag, args);
        }
    }
}
