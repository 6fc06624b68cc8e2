package com.telbenex.launcher.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.LauncherHolder;

import java.util.Observable;

/**
 * The number on the menu's wallpaper item: how many new themes and wallpapers wait in the store.
 * Observers get the new count (an Integer) whenever it changes; opening the store clears it.
 */
public class WallpaperBubbleModel extends Observable {

    private static final String PREFS = "wallpaper_bubble";
    private static final String KEY_COUNT = "count";
    private static final WallpaperBubbleModel INSTANCE = new WallpaperBubbleModel();

    public static WallpaperBubbleModel getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = LauncherHolder.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getCount() {
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getInt(KEY_COUNT, 0);
    }

    /** The store was opened: nothing new waits any more. */
    public void clear() {
        SharedPreferences p = prefs();
        if (p != null && p.getInt(KEY_COUNT, 0) != 0) {
            p.edit().putInt(KEY_COUNT, 0).apply();
            setChanged();
            notifyObservers(0);
        }
    }
}
