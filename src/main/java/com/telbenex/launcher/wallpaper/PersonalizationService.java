package com.telbenex.launcher.wallpaper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Brings the user back to the theme and wallpaper store when a page opened from a notification
 * is left (CommonWebActivity starts it on its way out).
 */
public class PersonalizationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PersonalizationActivity.launch(this, "notification", null, null, true);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
