package com.alterel.ui.msgdistrub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the held-back notifications in its own process; other processes reach them through the
 * binder (NotificationDataManager binds it).
 */
public class NotificationManagerService extends Service {
    private NotifiManagerServiceImpl mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new NotifiManagerServiceImpl();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
