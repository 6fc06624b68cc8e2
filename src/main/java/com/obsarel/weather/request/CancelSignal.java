package com.obsarel.weather.request;

/**
 * Lets a caller call off a weather request; the fetchers check it once their responses arrive.
 */
public class CancelSignal {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
