package com.telbenex.launcher.memory;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.telbenex.launcher.userbehavior.UserBehaviorReporter;

/**
 * Reports once a day that the launcher is alive, woken by an inexact daily alarm.
 */
public class AlarmReportIntentService extends IntentService {

    public AlarmReportIntentService() {
        super("AlarmReportIntentService");
    }

    /** Sets the daily alarm (again); the first report comes a day from now. */
    public static void schedule(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, AlarmReportIntentService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pi);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UserBehaviorReporter.reportAppActive();
    }
}
