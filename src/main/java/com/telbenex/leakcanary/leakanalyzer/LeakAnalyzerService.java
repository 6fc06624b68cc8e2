/*
 * Hands each start request to the analyzer manager as a queued task. onCreate stores the
 * application context first, because tasks read it when they are built.
 */
package com.telbenex.leakcanary.leakanalyzer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class LeakAnalyzerService extends Service {
    private AnalyzerManager mManager = null;

    public LeakAnalyzerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mManager = AnalyzerManager.getInst();
        Context context = getApplicationContext();
        mManager.setContext(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AnalyzerTask task = new AnalyzerTask(intent);
        mManager.addAndRun(task);
        // Not sticky, so the system does not recreate the service with a null intent after the
        // process dies.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
