package com.telbenex.business.sdk.wrapper;

import com.telbenex.business.sdk.BehaviorReporter;

/**
 * Sends the SDK's usage reports through the host's reporter (InitParams.reporter); reports are
 * dropped while none is set.
 */
public class ReportWrapper {

    private static BehaviorReporter reporter;

    public static void setReporter(BehaviorReporter behaviorReporter) {
        reporter = behaviorReporter;
    }

    public static void log(boolean immediately, String table, String... keyValues) {
        BehaviorReporter r = reporter;
        if (r != null) {
            r.reportEvent(immediately, table, keyValues);
        }
    }
}
