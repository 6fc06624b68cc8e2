package com.telbenex.launcher.business.event;

/**
 * Posted on the EventBus when the Pro-launcher check has a result: 0 licensed Pro, 1 not
 * licensed, -1 unknown (no Pro app or no answer). Ad providers load only for non-zero results.
 */
public class ProCheckResultEvent {
    private final int result;

    public ProCheckResultEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
