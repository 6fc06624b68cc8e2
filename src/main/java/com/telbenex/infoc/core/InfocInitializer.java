package com.telbenex.infoc.core;

import com.telbenex.infoc.InfocReporter;

/**
 * Starts the report library in a process; the suffix (text after ':' in the process name) keeps
 * each process's queue apart.
 */
public class InfocInitializer {

    private static volatile boolean initialized;

    public static synchronized void init(String processSuffix) {
        InfocReporter.getInstance().setProcessSuffix(processSuffix == null ? "" : processSuffix);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
