/*
 * Keeps a listener list per event id in a SparseArray, guarded by a lock on that array, plus one
 * list of subscribers that hear all ids. dispatch copies the id's listeners and then the
 * subscribers into a snapshot and calls each one outside the lock, so a listener may register or
 * unregister during an event. Each list holds a listener at most once, and the alias methods only
 * forward.
 */
package com.telbenex.business.sdk.utils;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide event bus of the SDK. Events are ids with two arguments: 1 a data source was
 * refreshed, 2 the host paused (arg1 Boolean true) or resumed, 3 the connection changed.
 * Listeners registered for an id hear only that id; subscribers hear every event.
 */
public class EventDispatcher {

    public interface EventListener {
        void onEvent(int eventId, Object arg1, Object arg2);
    }

    public interface EventListener2 extends EventListener {
    }

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    /**
     * A list is created on the first register for an id and kept when it becomes empty. Every
     * access locks this SparseArray.
     */
    private final SparseArray<List<EventListener>> listeners = new SparseArray<List<EventListener>>();
    /**
     * Copy-on-write, so subscribe and clear need no lock while a dispatch copies the list.
     */
    private final List<EventListener> subscribers = new CopyOnWriteArrayList<EventListener>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Drops every per-id listener and every subscriber of the shared instance.
     */
    public static void clearListeners() {
        synchronized (INSTANCE.listeners) {
            INSTANCE.listeners.clear();
        }
        INSTANCE.subscribers.clear();
    }

    public void subscribe(EventListener listener) {
        // Subscribing the same listener a second time has no effect.
        if (listener != null && !subscribers.contains(listener)) {
            subscribers.add(listener);
        }
    }

    public void register(int eventId, EventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventId);
            if (list == null) {
                list = new CopyOnWriteArrayList<EventListener>();
                listeners.put(eventId, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void addListener(int eventId, EventListener listener) {
        register(eventId, listener);
    }

    public void unregister(int eventId, EventListener listener) {
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventId);
            // Unregistering from an id that was never registered, or a listener not in the list,
            // does nothing.
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void removeListener(int eventId, EventListener listener) {
        unregister(eventId, listener);
    }

    public void dispatch(int eventId, Object arg1, Object arg2) {
        List<EventListener> targets = new ArrayList<EventListener>();
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventId);
            if (list != null) {
                targets.addAll(list);
            }
        }
        // Subscribers run after the id's listeners. A listener that is also registered for the id
        // hears the event twice.
        targets.addAll(subscribers);
        for (EventListener listener : targets) {
            listener.onEvent(eventId, arg1, arg2);
        }
    }

    public void dispatchEvent(int eventId, Object arg1, Object arg2) {
        dispatch(eventId, arg1, arg2);
    }
}
