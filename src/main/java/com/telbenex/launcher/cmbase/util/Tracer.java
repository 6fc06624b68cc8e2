/*
 * Measures wall-clock time in milliseconds from the last reset and keeps named checkpoints with
 * their creation times.
 */
package com.telbenex.launcher.cmbase.util;

import java.util.ArrayList;

public class Tracer {

    ArrayList<Checkpoint> checkpoints = new ArrayList<Checkpoint>();
    boolean enabled = true;

    private long startTime = 0;

    private long endTime = 0;

    private String tag = "TRACER";

    /**
     * reset sets the start time, and then a checkpoint named "." is added at about the same
     * moment.
     */
    public Tracer() {
        reset();
        addCheckpoint(".");
    }

    public Tracer addCheckpoint(String name) {
        checkpoints.add(new Checkpoint(name));
        return this;
    }

    public enum TraceMarker {
        START_TIME, END_TIME
    }

    public void mark(TraceMarker marker) {

        switch (marker) {
            case START_TIME:
                this.startTime = System.currentTimeMillis();
                break;
            case END_TIME:
                this.endTime = System.currentTimeMillis();
        }
    }

    /**
     * Moves the end mark to now on each call, so 1500 ms after reset it returns 1.5.
     */
    public double getElapsedSeconds() {
        mark(TraceMarker.END_TIME);
        return (endTime - startTime) / 1000.0;
    }

    /**
     * Discards all checkpoints, including the "." one from the constructor, and restarts the
     * clock.
     */
    public Tracer reset() {
        checkpoints = new ArrayList<Tracer.Checkpoint>();
        mark(TraceMarker.START_TIME);

        return this;
    }

    public class Checkpoint {
        public String name = "";
        public long time = 0;

        public Checkpoint(String name) {
            this.name = name;
            this.time = System.currentTimeMillis();
        }
    }
}
