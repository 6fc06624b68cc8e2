/*
 * Keeps one process-wide list of listeners and calls each one's onWallpaperChanged when
 * notifyChanged runs; register ignores a listener already in the list.
 */
package com.telbenex.launcher;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners that the system wallpaper changed (wallpaper.WallpaperManager hears the broadcast).
 */
public class WallpaperChangeNotifier {
    /**
     * Being copy-on-write, a listener may unregister inside its own callback; the running loop
     * keeps its snapshot.
     */
    private static final CopyOnWriteArrayList<OnWallpaperChangedListener> listeners =
            new CopyOnWriteArrayList<OnWallpaperChangedListener>();

    public interface OnWallpaperChangedListener {
        void onWallpaperChanged();
    }

    public static void register(OnWallpaperChangedListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void unregister(OnWallpaperChangedListener listener) {
        listeners.remove(listener);
    }

    public static void notifyChanged() {
        for (OnWallpaperChangedListener listener : listeners) {
            listener.onWallpaperChanged();
        }
    }
}
