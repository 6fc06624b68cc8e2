/*
 * Typed key-value access for int, long and boolean values; each getter takes a default value.
 */
package com.e.controller;

public interface Preferences {

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);
}
