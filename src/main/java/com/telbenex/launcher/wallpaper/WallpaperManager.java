package com.telbenex.launcher.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telbenex.launcher.WallpaperChangeNotifier;
import com.telbenex.launcher.cmbase.WallpaperUtils;

/**
 * Follows the system wallpaper: at the start and when it changes, the cached bitmaps are dropped and the
 * dark/light state and colours that labels, icons and the search bar read are worked out from the new one.
 */
public class WallpaperManager {
    private static final WallpaperManager INSTANCE = new WallpaperManager();
    private Context context;
    private BroadcastReceiver receiver;

    public static WallpaperManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context ctx) {
        if (receiver != null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onWallpaperChanged();
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        WallpaperUtils.refreshWallpaperDark(context);
    }

    public void onWallpaperChanged() {
        WallpaperCache.getInstance().clear();
        WallpaperUtils.clearCache();
        WallpaperUtils.reset();
        WallpaperUtils.refreshWallpaperDark(context);
        WallpaperChangeNotifier.notifyChanged();
    }

    public Context getContext() {
        return context;
    }
}
