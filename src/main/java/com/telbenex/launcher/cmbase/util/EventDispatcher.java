/*
 * Delivers events in registration order to listeners held in a concurrent queue, so other threads
 * can add or remove listeners while a dispatch runs.
 */
package com.telbenex.launcher.cmbase.util;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventDispatcher {
    private String name = "";
    private volatile boolean paused = false;

    private ConcurrentLinkedQueue<EventListener2> listeners = new ConcurrentLinkedQueue<EventListener2>();

    public EventDispatcher(String name) {
        this.name = name;
    }

    public void dispatch(Event2 ev) {
        // Nothing is delivered while paused or while no listener is registered.
        if (isPaused() || listeners.isEmpty()) {
            return;
        }
        Iterator<EventListener2> it = listeners.iterator();
        EventListener2 l = null;
        while (it.hasNext()) {
            l = it.next();
            // An exception from one listener is printed and does not stop delivery to the rest.
            try {
                l.onEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public boolean isPaused() {
        return paused;
    }

    public void addListener(EventListener2 l) {
        // A listener equal to one already registered is not added again.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(EventListener2 l) {
        listeners.remove(l);
    }
}
