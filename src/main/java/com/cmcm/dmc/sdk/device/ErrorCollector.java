package com.cmcm.dmc.sdk.device;

/**
 * Counts the device facts that could not be read during one collection pass.
 */
public class ErrorCollector {

    private static final ErrorCollector INSTANCE = new ErrorCollector();

    private int errors;

    public static ErrorCollector getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a pass.
     */
    public synchronized void collect() {
        errors = 0;
    }

    public synchronized void add() {
        errors++;
    }

    /**
     * The number of facts that failed in this pass.
     */
    public synchronized int getError() {
        return errors;
    }
}
