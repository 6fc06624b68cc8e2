/*
 * A facade over the CrossProcessPrefs singleton. Each call turns a section and a name into one
 * composite key and forwards a typed read, write, removal or existence check, so every call
 * follows that store's main-process or provider routing. Writes, removals and contains do nothing
 * when either part is null. Getters do not check for null, so string concatenation puts the text
 * "null" into the key: getInt(null, "x", 0) reads "null_x".
 */
package com.telbenex.basesdk.sp.impl.cross.commonpre;

/**
 * Stores values under the key "<section>_<name>"; the one-argument forms use the "default" section.
 */
public class PrefManager {
    private static PrefManager instance;
    private CrossProcessPrefs store;

    private PrefManager() {
        // Building the manager also builds CrossProcessPrefs, so ContextHolder.init must already
        // have run.
        store = CrossProcessPrefs.getInstance();
    }

    /**
     * Takes the class lock on every call, so creation happens at most once without a volatile
     * field, and the read after the block sees the instance this thread assigned or observed under
     * the lock.
     */
    public static PrefManager getInstance() {
        synchronized (PrefManager.class) {
            if (instance == null) {
                instance = new PrefManager();
            }
        }
        return instance;
    }

    public String getString(String key, String name, String defaultValue) {
        // Keys are joined with no escaping, so section "a_b" with name "c" and section "a" with
        // name "b_c" both address "a_b_c".
        return store.getStringValue(key + "_" + name, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getString("default", key, defaultValue);
    }

    public void putString(String key, String name, String value) {
        putString(key, name, value, false);
    }

    public void putString(String key, String name, String value, boolean flushNow) {
        // A null value is still forwarded; only the two key parts are checked.
        if (key != null && name != null) {
            store.setStringValue(key + "_" + name, value);
        }
    }

    public void putString(String key, String value) {
        putString("default", key, value);
    }

    public int getInt(String key, String name, int defaultValue) {
        return store.getIntValue(key + "_" + name, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return getInt("default", key, defaultValue);
    }

    public void putInt(String key, String name, int value) {
        putInt(key, name, value, false);
    }

    public void putInt(String key, String name, int value, boolean flushNow) {
        if (key != null && name != null) {
            store.setIntValue(key + "_" + name, value);
        }
    }

    /**
     * The value is stored under "default_<key>".
     */
    public void putInt(String key, int value) {
        putInt("default", key, value);
    }

    public long getLong(String key, String name, long defaultValue) {
        return store.getLongValue(key + "_" + name, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return getLong("default", key, defaultValue);
    }

    public void putLong(String key, String name, long value) {
        if (key != null && name != null) {
            store.setLongValue(key + "_" + name, value);
        }
    }

    public void putLong(String key, long value) {
        putLong("default", key, value);
    }
    
    public float getFloat(String key, String name, float defaultValue){
        return store.getFloatValue(key + "_" + name, defaultValue);
    }
    
    public void putFloat(String key, String name, float value){
    	if (key != null && name != null) {
    		store.setFloatValue(key + "_" + name, value);
    	}
    }

    public boolean getBoolean(String key, String name, boolean defaultValue) {
        return store.getBooleanValue(key + "_" + name, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean("default", key, defaultValue);
    }

    public void putBoolean(String key, String name, boolean value) {
        putBoolean(key, name, value, false);
    }

    public void putBoolean(String key, String name, boolean value, boolean flushNow) {
        if (key != null && name != null) {
            store.setBooleanValue(key + "_" + name, value);
        }
    }

    public void putBoolean(String key, boolean value) {
        putBoolean("default", key, value);
    }

    /**
     * Removes the composite key from the cross-process store; a null part makes the call do
     * nothing.
     */
    public void remove(String key, String keyName, boolean flushNow) {
        if (key != null && keyName != null) {
            store.removeKey(key + "_" + keyName);
        }
    }

    public void remove(String key, String keyName) {
        remove(key, keyName, false);
    }

    /**
     * Answers false for a null part without asking the store.
     */
    public boolean contains(String key, String valueName) {
        if (key != null && valueName != null) {
            return store.hasKey(key + "_" + valueName);
        }

        return false;
    }
}
