package com.telbenex.launcher.theme.pull;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.telbenex.launcher.R;
import com.telbenex.launcher.wallpaper.PersonalizationActivity;

/**
 * Started by PullStubService with the launcher's settings: keeps the current and previous theme
 * and posts a notification that offers new themes; a tap opens the theme store.
 */
public class ThemePullService extends Service {
    static final int NOTIFICATION_ID = 0x7e3e;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Context context = getApplicationContext();
            String theme = intent.getStringExtra("currentTheme");
            String saved = PullUtils.getCurrentTheme(context);
            if (!TextUtils.equals(theme, saved)) {
                PullUtils.setPreviousTheme(context, saved);
                PullUtils.setCurrentTheme(context, theme);
            }
            notifyThemes(context);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void notifyThemes(Context context) {
        Intent store = new Intent(context, PersonalizationActivity.class);
        store.putExtra("source", "theme_pull");
        store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, 0, store,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.theme_pull_title))
                .setContentText(context.getString(R.string.theme_pull_text))
                .setContentIntent(open)
                .setAutoCancel(true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
