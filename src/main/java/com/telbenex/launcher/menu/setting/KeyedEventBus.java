/*
 * Maps string keys to lists of setting listeners and calls onSettingChanged on each non-null
 * listener of a key when notifyListeners is called. The shared instance is created lazily under
 * synchronization, but the constructor is public, and any separate instance keeps its own map.
 */
package com.telbenex.launcher.menu.setting;

import java.util.ArrayList;
import java.util.HashMap;

public class KeyedEventBus {

    private HashMap<String, ArrayList<SettingListener>> listeners;

    private static KeyedEventBus instance;

    public KeyedEventBus() {
        listeners = new HashMap<String, ArrayList<SettingListener>>();
    }

    public static synchronized KeyedEventBus getInstance() {
        if (instance == null) {
            instance = new KeyedEventBus();
        }
        return instance;
    }

    /**
     * Duplicates are kept: a listener registered twice under the same key is notified twice and
     * needs two unregister calls to be removed.
     */
    public void register(String key, SettingListener listener) {
        if (listeners.containsKey(key)) {
            listeners.get(key).add(listener);
        } else {
            ArrayList<SettingListener> l = new ArrayList<SettingListener>();
            l.add(listener);
            listeners.put(key, l);
        }
    }

    public void unregister(String key, SettingListener listener) {
        if (listeners.containsKey(key)) {
            ArrayList<SettingListener> l = listeners.get(key);

            l.remove(listener);
            // Removing the emptied list means notifyListeners finds null for that key and does
            // nothing.
            if (l.size() == 0) {
                listeners.remove(key);
            }
        }
    }

    public void notifyListeners(String key) {
        ArrayList<SettingListener> l = listeners.get(key);
        if (l != null) {
            // The for-each loop runs on ArrayList's iterator, so onSettingChanged must not
            // register or unregister for the same key, or the iterator throws
            // ConcurrentModificationException.
            for (SettingListener listener : l) {
                if (listener != null) {
                    listener.onSettingChanged();
                }
            }
        }
    }

}
