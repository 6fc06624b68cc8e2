/*
 * A task ordered by creation sequence from a global counter, so an earlier task compares lower.
 * call times the work with a Tracer, builds a result through createResult, then stamps it in
 * fillResult with this task's hash as tag and its target. Subclasses override createResult; the
 * base returns null, so call then returns null.
 */
package com.telbenex.launcher.cmbase.util;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityTask implements Comparable, Callable<Event2> {

    public static AtomicInteger idCounter = new AtomicInteger(0);

    protected Tracer tracer = new Tracer();

    private int sequence;

    private String name = "";

    private String tag = "";

    private int hash;

    private MessageTarget target = new MessageTarget();

    public PriorityTask() {
        this.sequence = idCounter.getAndIncrement();
        // The hash is captured once at construction and reused as the event tag.
        this.hash = this.hashCode();
    }

    @Override
    public int compareTo(Object o) {
        return compareSequence((PriorityTask)o);
    }

    protected int getHash() {
        return hash;
    }

    @Override
    public final Event2 call() {
        tracer.mark(Tracer.TraceMarker.START_TIME);
        Event2 ev = createResult();
        fillResult(ev);
        tracer.mark(Tracer.TraceMarker.END_TIME);
        return ev;
    }

    protected boolean fillResult(Event2 ev) {
        // Returns false without touching the event when there is no result or no target.
        if (target == null
            || ev == null) {
            return false;
        }
        ev.setTag(""+getHash());
        ev.setTarget(target);
        return true;
    }

    public int compareSequence(PriorityTask task) {
        return sequence > task.sequence ? 1 : (sequence == task.sequence ? 0 : -1);
    }

    @Override
    public String toString() {
        return String.format("(%s (:desc %s) (:weight %d) (:sec %f))",
                getClass().getSimpleName() + "@" + hashCode() + "/" + tag,
                name,
                sequence,
                tracer.getElapsedSeconds());
    }

    protected Event2 createResult() {
        return null;
    }
}
