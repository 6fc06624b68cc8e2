package com.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, per settings store, the listeners ("rules") applied to it, in the order applied.
 */
public class RuleManager {

    private static final RuleManager INSTANCE = new RuleManager();

    private final Map<SettingsStore, List<MessageListener>> rules = new HashMap<SettingsStore, List<MessageListener>>();

    public static RuleManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return false when the listener was already applied to the store
     */
    public synchronized boolean applyRule(SettingsStore store, MessageListener listener) {
        if (store == null || listener == null) {
            return false;
        }
        List<MessageListener> list = rules.get(store);
        if (list == null) {
            list = new ArrayList<MessageListener>();
            rules.put(store, list);
        }
        if (list.contains(listener)) {
            return false;
        }
        return list.add(listener);
    }

    public synchronized boolean revokeRule(SettingsStore store, MessageListener listener) {
        List<MessageListener> list = rules.get(store);
        return list != null && list.remove(listener);
    }
}
