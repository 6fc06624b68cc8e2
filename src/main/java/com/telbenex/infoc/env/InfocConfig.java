package com.telbenex.infoc.env;

/**
 * Process-wide settings of the report library: the host's environment (device facts,
 * preferences, policy) and the report configuration (where reports go).
 */
public abstract class InfocConfig {

    private static volatile InfocConfig impl;
    private static volatile com.telbenex.infoc.base.InfocConfig environment;

    public static void setImpl(InfocConfig config) {
        impl = config;
    }

    public static InfocConfig getImpl() {
        return impl;
    }

    public static void setEnvironment(com.telbenex.infoc.base.InfocConfig env) {
        environment = env;
    }

    public static com.telbenex.infoc.base.InfocConfig getEnvironment() {
        return environment;
    }

    /**
     * Address reports are posted to; empty keeps them queued.
     */
    public abstract String getReportUrl();

    /**
     * Reports held back before a batch is posted.
     */
    public int getBatchSize() {
        return 20;
    }
}
