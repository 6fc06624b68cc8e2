/*
 * Routes typed reads and writes for one process. Reads are allowed only where checkProcess passes;
 * they go to the local StableConfigCache and seed a key from the config's source on first access.
 * Writes go to that cache when the process matches, and otherwise to the content provider at
 * getUri.
 */
package com.alterel.stable;

import android.net.Uri;

public abstract class StableConfigHelper {
    /**
     * Tells whether the current process is the one whose cache this helper serves; both reads and
     * writes branch on it.
     */
    public abstract boolean checkProcess();

    /**
     * Provider address, used only for writes made outside the owning process.
     */
    public abstract Uri getUri();

    //-------------------------------------------Get--------------------------------------------------------
    public String getString(IStableConfig<String> config, String defaultValue) {
        // Reads from any other process are refused, since only the owning process's cache holds
        // the value.
        if (!checkProcess()) {
            throw new RuntimeException("please check process");
        }
        // The first read seeds the cache from getSource, so later reads return the stored value;
        // defaultValue only applies when the stored value is null, such as after a null source.
        if (!hasKey(config)) {
            StableConfigCache.getInstance().updateString(config.getKey(), config.getSource());
        }
        return StableConfigCache.getInstance().getString(config.getKey(), defaultValue);
    }

    public int getInt(IStableConfig<Integer> config, int defaultValue) {
        if (!checkProcess()) {
            throw new RuntimeException("please check process");
        }
        if (!hasKey(config)) {
            // getSource returns a boxed Integer that unboxes here, so a null source throws
            // NullPointerException instead of falling back to defaultValue.
            StableConfigCache.getInstance().updateInt(config.getKey(), config.getSource());
        }
        return StableConfigCache.getInstance().getInt(config.getKey(), defaultValue);
    }

    public long getLong(IStableConfig<Long> config, long defaultValue) {
        if (!checkProcess()) {
            throw new RuntimeException("please check process");
        }
        if (!hasKey(config)) {
            StableConfigCache.getInstance().updateLong(config.getKey(), config.getSource());
        }
        return StableConfigCache.getInstance().getLong(config.getKey(), defaultValue);
    }

    public float getFloat(IStableConfig<Float> config, float defaultValue) {
        if (!checkProcess()) {
            throw new RuntimeException("please check process");
        }
        if (!hasKey(config)) {
            StableConfigCache.getInstance().updateFloat(config.getKey(), config.getSource());
        }
        return StableConfigCache.getInstance().getFloat(config.getKey(), defaultValue);
    }

    public boolean getBoolean(IStableConfig<Boolean> config, boolean defaultValue) {
        if (!checkProcess()) {
            throw new RuntimeException("please check process");
        }
        if (!hasKey(config)) {
            StableConfigCache.getInstance().updateBoolean(config.getKey(), config.getSource());
        }
        return StableConfigCache.getInstance().getBoolean(config.getKey(), defaultValue);
    }

    public void updateString(IStableConfig<String> config, String value) {
        // In the owning process the write is applied directly; elsewhere it is sent through the
        // provider, which applies it in the owning process.
        if (checkProcess()) {
            StableConfigCache.getInstance().updateString(config.getKey(), value);
        } else {
            StableConfigProvider.updateString(getUri(), config.getKey(), value);
        }
    }

    public void updateInt(IStableConfig<Integer> config, int value) {
        if (checkProcess()) {
            StableConfigCache.getInstance().updateInt(config.getKey(), value);
        } else {
            StableConfigProvider.updateInt(getUri(), config.getKey(), value);
        }
    }

    public void updateLong(IStableConfig<Long> config, long value) {
        if (checkProcess()) {
            StableConfigCache.getInstance().updateLong(config.getKey(), value);
        } else {
            StableConfigProvider.updateLong(getUri(), config.getKey(), value);
        }
    }

    public void updateFloat(IStableConfig<Float> config, float value) {
        if (checkProcess()) {
            StableConfigCache.getInstance().updateFloat(config.getKey(), value);
        } else {
            StableConfigProvider.updateFloat(getUri(), config.getKey(), value);
        }
    }

    public void updateBoolean(IStableConfig<Boolean> config, boolean value) {
        if (checkProcess()) {
            StableConfigCache.getInstance().updateBoolean(config.getKey(), value);
        } else {
            StableConfigProvider.updateBoolean(getUri(), config.getKey(), value);
        }
    }

    /**
     * Looks up by key only, so a key seeded by one typed getter is seen as present by the others.
     */
    private boolean hasKey(IStableConfig config) {
        return StableConfigCache.getInstance().hasKey(config.getKey());
    }
}
