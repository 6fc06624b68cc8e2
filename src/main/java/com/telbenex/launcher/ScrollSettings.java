package com.telbenex.launcher;

/**
 * The timing of the pages' scroll while a drag holds at an edge.
 */
public class ScrollSettings {
    public static final ScrollSettings sDefault = new ScrollSettings(400);

    /** Milliseconds at an edge before the pages scroll. */
    public final int scrollDelay;

    public ScrollSettings(int scrollDelay) {
        this.scrollDelay = scrollDelay;
    }
}
