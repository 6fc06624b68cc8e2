/*
 * Keeps one shared map from message type to listener lists and delivers a message to each listener
 * of its type. Delivery either calls the listener directly on the caller's thread or posts it
 * through a Handler bound to the main looper. A listener is added at most once per type, and
 * unregister removes a type's list as soon as it is empty. For posted delivery, the listener and
 * the message travel together in a two-element array that DispatchHandler takes apart.
 */
package com.telbenex.launcher.menu.setting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.c.MessageListener;
import com.c.MessageType;

import java.util.ArrayList;
import java.util.HashMap;

public class EventBus2 {
    private static EventBus2 instance = new EventBus2();

    private HashMap<MessageType, ArrayList<MessageListener>> listeners;

    private DispatchHandler handler;

    private EventBus2() {
        handler = new DispatchHandler(Looper.getMainLooper());
        listeners = new HashMap<MessageType, ArrayList<MessageListener>>();
    }

    public static EventBus2 getInstance() {
        if (instance == null) {
            instance = new EventBus2();
        }

        return instance;
    }

    /**
     * Returns true when the listener was added and false when that type's list already holds it;
     * ArrayList.contains compares with equals.
     */
    public boolean register(MessageType type, MessageListener listener) {
        if (listeners.containsKey(type)) {
            ArrayList<MessageListener> ll = listeners.get(type);
            if (!ll.contains(listener)) {
                ll.add(listener);
                return true;
            }

            return false;
        } else {
            ArrayList<MessageListener> ll = new ArrayList<MessageListener>();
            ll.add(listener);
            listeners.put(type, ll);

            return true;
        }
    }

    /**
     * Returns true in every case, even when the type or the listener was never registered.
     */
    public boolean unregister(MessageType type, MessageListener listener) {
        if (listeners.containsKey(type)) {
            ArrayList<MessageListener> ll = listeners.get(type);
            ll.remove(listener);
            if (ll.isEmpty()) {
                listeners.remove(type);
            }
        }
        return true;
    }

    // A delay of 0 delivers at once; any other value posts to the main thread.
    public void dispatch(MessageType type, Message message, int delay) {
        // A type with no list ends here; because unregister removes emptied lists, this covers
        // both never-registered and fully unregistered types.
        ArrayList<MessageListener> ls = listeners.get(type);
        if (ls == null) {
            return;
        }

        MessageListener l;
        // The index and size are read again on each pass, so a listener can register or unregister
        // during listen without breaking the loop. If a listener empties the type's list, ls still
        // points to the old list; its size becomes 0 and the loop ends.
        for (int i = 0; i < ls.size(); i++) {
            l = ls.get(i);
            if (l != null) {
                if (delay == 0) {
                    l.listen(message);
                    // If the list shifted during listen, step back so the next listener is not missed.
                    if (i >= ls.size() || ls.get(i) != l) {
                        // Example: with listeners [A, B, C], A unregisters itself at i = 0,
                        // leaving [B, C]; get(0) is now B, so i drops to -1, the loop raises it
                        // back to 0, and B runs next.
                        i--;
                    }
                } else {
                    // Each posted message carries its own listener, so one handler serves every
                    // listener; handleMessage ignores the what value of 0.
                    Object[] pair = new Object[] { l, message };
                    Message msg = handler.obtainMessage(0, pair);
                    // A posted message runs later on the main thread. The listener was chosen at
                    // dispatch time, so it is still called even if it unregisters before the
                    // message runs.
                    handler.sendMessage(msg);
                }
            }
        }
    }

    private class DispatchHandler extends Handler {
        public DispatchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // The cast depends on obj being the two-element array built in dispatch; the value
            // returned by listen is discarded.
            Object[] pair = (Object[])message.obj;
            ((MessageListener)pair[0]).listen((Message)pair[1]);
        }
    }
}
