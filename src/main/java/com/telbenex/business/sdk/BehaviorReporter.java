package com.telbenex.business.sdk;

/**
 * Sink for the SDK's usage events, handed in by the host through InitParams.reporter.
 */
public interface BehaviorReporter {

    /**
     * @param onlyImportant report at once instead of batching
     * @param category the report table
     * @param keyValuePairs key, value, key, value...
     */
    void reportEvent(boolean onlyImportant, String category, String... keyValuePairs);
}
