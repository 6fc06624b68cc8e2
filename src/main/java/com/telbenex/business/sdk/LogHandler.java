package com.telbenex.business.sdk;

/**
 * Receives the SDK's log lines (SdkLogger).
 */
public interface LogHandler {

    void log(boolean debug, String tag, String... args);
}
