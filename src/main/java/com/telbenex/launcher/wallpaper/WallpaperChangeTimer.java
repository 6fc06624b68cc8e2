/*
 * Tracks when the wallpaper last changed, using the time stored in CommonPrefs, and says whether
 * more than two days have passed. recordChange stores the new time and notifies Observers with 0.
 */
package com.telbenex.launcher.wallpaper;

import java.util.Observable;
import java.util.concurrent.TimeUnit;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

/**
 * @Desc: 该类用来控制是否已经达到了shouldChange的要求
 */
public class WallpaperChangeTimer extends Observable {
    private static WallpaperChangeTimer instance;
    public static final long INTERVAL_MS = TimeUnit.DAYS.toMillis(2);
    private long lastChangeTime = 0;

    private WallpaperChangeTimer () {
        lastChangeTime = CommonPrefs.getInstance().getLastChangeTime();
        // -1 means no time was stored, so the first creation stamps the current time and the
        // two-day count starts then.
        if(lastChangeTime == -1L) {
            lastChangeTime = System.currentTimeMillis();
            saveTimestamp(lastChangeTime);
        }
    }

    private void saveTimestamp (long time) {
        CommonPrefs.getInstance().setLastChangeTime(time);
    }

    public void recordChange () {
        lastChangeTime = System.currentTimeMillis();
        saveTimestamp(lastChangeTime);
        // Observable sends nothing unless setChanged comes first.
        setChanged();
        notifyObservers(0);
    }

    public int shouldChange () {
        long elapseTime = System.currentTimeMillis() - lastChangeTime;
        // At exactly two days this returns 0; one millisecond later it returns 1.
        return elapseTime > INTERVAL_MS ? 1 : 0;
    }

    /**
     * Synchronized so that concurrent callers share one instance.
     */
    synchronized public static WallpaperChangeTimer getInstance() {
        if (instance == null) {
            instance = new WallpaperChangeTimer();
        }
        return instance;
    }
}
