package com.telbenex.launcher.live_wallpaper;

import java.util.ArrayList;

/**
 * The live wallpaper's debug switch and the listeners of its tuning seek bars (a playing wallpaper
 * listens while it plays). Off in this build: no debug panel is shown.
 */
public class WallPaperDebugHelper {
    private static final WallPaperDebugHelper INSTANCE = new WallPaperDebugHelper();

    private final ArrayList<OnValueChangedListener> listeners = new ArrayList<OnValueChangedListener>();
    private boolean debugEnabled;

    public static WallPaperDebugHelper getInstance() {
        return INSTANCE;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public synchronized void addListener(OnValueChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(OnValueChangedListener listener) {
        listeners.remove(listener);
    }

    public interface OnValueChangedListener {
        /** debugId is the seek bar's id (R.id.wallpaper_debug_seekbar1, 2). */
        void onValueChanged(int debugId, int value);
    }
}
