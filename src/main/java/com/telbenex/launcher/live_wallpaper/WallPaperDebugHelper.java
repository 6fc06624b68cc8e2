package com.telbenex.launcher.live_wallpaper;

import android.content.pm.ApplicationInfo;

import com.telbenex.launcher.LauncherApplication;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live wallpaper's debug values (timings tuned from the debug seek bars): on in a debuggable build only, with
 * the listeners that take the values.
 */
public class WallPaperDebugHelper {

    public interface OnValueChangedListener {
        void onValueChanged(int debugId, int value);
    }

    private static class InstanceHolder {
        static final WallPaperDebugHelper instance = new WallPaperDebugHelper();
    }

    private final CopyOnWriteArrayList<OnValueChangedListener> listeners = new CopyOnWriteArrayList<>();

    public static WallPaperDebugHelper getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isDebugEnabled() {
        ApplicationInfo info = LauncherApplication.getInstance().getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void addListener(OnValueChangedListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(OnValueChangedListener listener) {
        listeners.remove(listener);
    }
}
