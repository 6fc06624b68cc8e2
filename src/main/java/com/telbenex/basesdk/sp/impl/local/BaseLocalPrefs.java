/*
 * Base for process-local preference stores. Each subclass assigns prefs in its constructor, and
 * the inherited IServiceConfig methods call that SharedPreferences object directly, with no
 * cross-process routing. Every method catches only NullPointerException, logs a fixed message
 * under "LocalBaseSharePreference" and falls back: getters return their default, hasKey returns
 * false, and writes and removals do nothing. Writes use a fresh Editor with apply(), which updates
 * the in-memory values at once and saves to disk asynchronously.
 */
package com.telbenex.basesdk.sp.impl.local;

import android.content.SharedPreferences;

import com.alterel.configmanager.IServiceConfig;
import com.cmcm.launcher.utils.logging.Logger2;

import java.util.Set;

/**
 * Process-local SharedPreferences wrapper; a missing preferences instance
 * is logged and answered with the default value.
 */
public abstract class BaseLocalPrefs implements IServiceConfig {
    private static final String logTag = "LocalBaseSharePreference";
    /**
     * Assigned once by the subclass constructor; if it is null, every call takes the fallback
     * path.
     */
    protected SharedPreferences prefs;

    @Override
    public long getLongValue(String name, long defaultValue) {
        try {
            // A key stored with another type, such as an int read here as a long, throws
            // ClassCastException, which is not caught.
            return prefs.getLong(name, defaultValue);
        } catch (NullPointerException e) {
            // The logged text is a fixed marker; the exception itself is not logged.
            Logger2.error(logTag, "line..23");
        }
        return defaultValue;
    }

    @Override
    public boolean getBooleanValue(String name, boolean defaultValue) {
        try {
            return prefs.getBoolean(name, defaultValue);
        } catch (NullPointerException e) {
            Logger2.error(logTag, "line..33");
        }
        return defaultValue;
    }

    @Override
    public int getIntValue(String name, int defaultValue) {
        try {
            return prefs.getInt(name, defaultValue);
        } catch (NullPointerException e) {
            Logger2.error(logTag, "line..43");
        }
        return defaultValue;
    }

    @Override
    public String getStringValue(String name, String defaultValue) {

        try {
            return prefs.getString(name, defaultValue);
        } catch (NullPointerException e) {
            Logger2.error(logTag, "line..53");
        }

        return defaultValue;
    }

    @Override
    public void setBooleanValue(String name, boolean value) {
        try {
            // Each setter opens its own Editor, so two setters called in a row commit as two
            // separate apply() calls.
            prefs.edit().putBoolean(name, value).apply();
        } catch (NullPointerException e) {
            Logger2.error(logTag, "line..63");
        }
    }

    @Override
    public void setLongValue(String name, long value) {
        try {
            prefs.edit().putLong(name, value).apply();
        } catch (NullPointerException e) {
            Logger2.error(logTag, "line..73");
        }
    }

    @Override
    public void setIntValue(String name, int value) {
        try {
            prefs.edit().putInt(name, value).apply();
        } catch (NullPointerException e) {
            Logger2.error(logTag, "line..83");
        }
    }

    @Override
    public void setStringValue(String name, String value) {
        try {
            prefs.edit().putString(name, value).apply();
        } catch (NullPointerException e) {
            Logger2.error(logTag, "line..96");
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void removeKey(String key) {
        try {
            prefs.edit().remove(key).apply();
        } catch (NullPointerException e) {
            Logger2.error(logTag, "line..106");
        }
    }

    @Override
    public boolean hasKey(String key) {
        try {
            // The false fallback cannot be told apart from a key that is really absent.
            return prefs.contains(key);
        } catch (NullPointerException e) {
            Logger2.error(logTag, "line..116");
        }
        return false;
    }

    @Override
    public void setFloatValue(String key, float value) {
        try {
            prefs.edit().putFloat(key, value).apply();
        } catch (NullPointerException e) {
            Logger2.error(logTag, "line..126");
        }
    }

    @Override
    public float getFloatValue(String key, float defaultValue) {
        try {
            return prefs.getFloat(key, defaultValue);
        } catch (NullPointerException e) {
            Logger2.error(logTag, "line..136");
        }
        return defaultValue;
    }

    @Override
    public void setStringSet(String key, Set<String> values) {
        try {
            // Per the Editor contract, a null set removes the key.
            prefs.edit().putStringSet(key, values).apply();
        } catch (NullPointerException e) {
            Logger2.error(logTag, "line..146");
        }
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        try {
            // Per the SharedPreferences contract, callers must not modify the returned set.
            return prefs.getStringSet(key, defaultValues);
        } catch (NullPointerException e) {
            Logger2.error(logTag, "line..156");
        }
        return defaultValues;
    }
}
