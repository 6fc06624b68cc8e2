/*
 * Holds the icon texture task for each launcher item key in one static map guarded by the map's
 * own monitor, and lets callers flag loaded textures for re-rendering on their next upload.
 * Lookups rely on LauncherItemKey equality, so keys that differ only in forceRefresh map to
 * separate entries.
 */
package com.telbenex.launcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LauncherItemCache {

    public enum ItemType {
        TYPE_SHORTCUT, TYPE_CUSTOM_SHORTCUT, TYPE_FOLDER, TYPE_UNKNOWN
    }

    private static Map<LauncherItemKey, IconLoadTask> cache = new HashMap<LauncherItemKey,
            IconLoadTask>();

    public static void put(LauncherItemKey key, IconLoadTask item) {
        synchronized (cache) {
            cache.put(key, item);
        }
    }

    public static void remove(LauncherItemKey key) {
        synchronized (cache) {
            cache.remove(key);
        }
    }

    public static IconLoadTask get(LauncherItemKey key) {
        synchronized (cache) {
            return cache.get(key);
        }
    }

    /**
     * Only tasks that already hold a texture are flagged; an unloaded task renders fresh on its
     * first upload anyway.
     */
    public static void refreshAll() {
        synchronized (cache) {
            Iterator<IconLoadTask> it = cache.values().iterator();
            while (it.hasNext()) {
                IconLoadTask data = it.next();
                if (data != null && data.isLoaded()) {
                    data.requestRefresh();
                }
            }
        }
    }

    public static void refresh(LauncherItemKey key) {
        synchronized (cache) {
            IconLoadTask data = cache.get(key);
            if (data != null && data.isLoaded()) {
                data.requestRefresh();
            }
        }
    }

    public static void clear() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
