package com.telbenex.business.sdk.refresh;

/**
 * Background task driven by RefreshManager's pause/resume and connection events.
 */
interface Pausable {

    /**
     * Start to work
     */
    void start();

    /**
     * Control the task enable or disable.
     */
    void setEnabled(boolean enable);

    /**
     * Stop to work
     */
    void stop();

    /**
     * Request a reload
     */
    void refresh(boolean ignoreCache);

}
