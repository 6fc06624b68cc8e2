package com.telbenex.launcher.extrascreen;

/**
 * Posted on the EventBus when the boost or battery page closes: whether its work finished, and its result.
 */
public class BatteryResultEvent {
    private final boolean finished;
    private float value;

    public BatteryResultEvent(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    /** The boost page's result: the memory percentage it reached. */
    public void setValue(float value) {
        this.value = value;
    }

    /** The battery page's result: the memory it freed, in MB. */
    public void setFreedMemory(float freedMemory) {
        this.value = freedMemory;
    }

    public float getValue() {
        return value;
    }
}
