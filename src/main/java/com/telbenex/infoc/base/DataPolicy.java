package com.telbenex.infoc.base;

import java.util.EnumMap;
import java.util.Map;

/**
 * Which kinds of data the reports may carry. A policy switches keys on through an Editor.
 */
public abstract class DataPolicy {

    public enum Key {
        REP_PRIVATE_DATA
    }

    public static class Editor {
        private final Map<Key, Boolean> values = new EnumMap<Key, Boolean>(Key.class);
        private final Map<Key, Object> extras = new EnumMap<Key, Object>(Key.class);

        public void set(Key key, boolean enabled, Object extra) {
            values.put(key, enabled);
            extras.put(key, extra);
        }

        public boolean isEnabled(Key key) {
            Boolean value = values.get(key);
            return value != null && value;
        }

        public Object getExtra(Key key) {
            return extras.get(key);
        }
    }

    public abstract void applyPrivateDataPolicy(Editor policy);

    /**
     * Runs the policy on a fresh editor and returns it.
     */
    public Editor apply() {
        Editor editor = new Editor();
        applyPrivateDataPolicy(editor);
        return editor;
    }
}
