package com.telbenex.launcher.menu.setting.feedback.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started when the feedback screen opens, so the process keeps running while a report is sent.
 */
public class LocalService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
