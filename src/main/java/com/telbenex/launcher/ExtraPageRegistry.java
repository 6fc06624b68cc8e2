package com.telbenex.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * Work that waits for the wallpaper to change (the blurred backgrounds of the extra page, folder ads and Cortana's
 * results): the tasks registered here run each time the wallpaper changes, as long as the application's receiver is
 * registered.
 */
public class ExtraPageRegistry {

    /** Work done again on a new wallpaper. */
    public interface DeferredTask {
        void onWallpaperChange();
    }

    private static final ArrayList<DeferredTask> tasks = new ArrayList<DeferredTask>();
    private static BroadcastReceiver receiver;

    /** Starts listening for wallpaper changes (the main process's start). */
    public static synchronized void register(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyWallpaperChanged();
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
    }

    public static synchronized void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public static void register(DeferredTask task) {
        synchronized (tasks) {
            if (task != null && !tasks.contains(task)) {
                tasks.add(task);
            }
        }
    }

    public static void unregister(DeferredTask task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    /** Runs every registered task, in the order they came. */
    public static void notifyWallpaperChanged() {
        ArrayList<DeferredTask> copy;
        synchronized (tasks) {
            copy = new ArrayList<DeferredTask>(tasks);
        }
        for (DeferredTask task : copy) {
            task.onWallpaperChange();
        }
    }
}
