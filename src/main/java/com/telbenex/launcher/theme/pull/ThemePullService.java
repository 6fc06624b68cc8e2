/*
 * Runs one theme pull per start. It records a theme change from the launcher's extra, asks
 * ThemeManager for a fresh theme list and, on success, posts one notification naming the themes.
 * Each start stops itself with its own startId in the request's callback, so a stop from an older
 * start does not end the service while a newer start is still waiting. A null intent stops at
 * once.
 */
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
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.loader.VideoResponse;
import com.telbenex.launcher.theme.ThemeInfo;
import com.telbenex.launcher.theme.ThemeManager;
import com.telbenex.launcher.wallpaper.PersonalizationActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Started by PullStubService with the launcher's settings: keeps the current and previous theme,
 * pulls the theme server's themes and posts a notification that names them; a tap opens the theme store.
 */
public class ThemePullService extends Service {
    /**
     * The id is fixed, so each new notification replaces the previous one instead of adding
     * another.
     */
    static final int NOTIFICATION_ID = 0x7e3e;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null) {
            Context context = getApplicationContext();
            String theme = intent.getStringExtra("currentTheme");
            String saved = PullUtils.getCurrentTheme(context);
            // TextUtils.equals treats two nulls as equal. Only a real change moves the saved theme
            // to previous, so a repeat start with the same theme keeps the older previous value.
            if (!TextUtils.equals(theme, saved)) {
                PullUtils.setPreviousTheme(context, saved);
                PullUtils.setCurrentTheme(context, theme);
            }
            // The service stays alive until one of these callbacks calls stopSelf.
            ThemeManager.getInstance().requestThemes(new ContentLoader.ImageLoadCallback<VideoResponse>() {
                @Override
                public void onSuccess(JSONObject origin, VideoResponse result) {
                    notifyThemes(getApplicationContext(), result.getItems());
                    stopSelf(startId);
                }

                @Override
                public void onFailure(JSONObject origin, int code, VideoResponse result) {
                    stopSelf(startId);
                }
            }, ContentLoader.RequestMode.Refresh);
            // With START_NOT_STICKY, the system does not restart the service if it is killed while
            // the request is pending.
            return START_NOT_STICKY;
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Names the pulled themes; none pulled, no notification. */
    private void notifyThemes(Context context, List<ThemeInfo> themes) {
        if (themes == null || themes.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<String>();
        for (ThemeInfo theme : themes) {
            names.add(theme.getName());
        }
        Intent store = new Intent(context, PersonalizationActivity.class);
        store.putExtra("source", "theme_pull");
        store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT lets request code 0 reuse one PendingIntent with fresh extras, and
        // FLAG_IMMUTABLE keeps its intent from being changed by whoever fires it.
        PendingIntent open = PendingIntent.getActivity(context, 0, store,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // For themes named A and B, the text string gets "A, B" as its argument.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.theme_pull_title))
                .setContentText(context.getString(R.string.theme_pull_text, TextUtils.join(", ", names)))
                .setContentIntent(open)
                .setAutoCancel(true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because this service is only started, never bound.
        return null;
    }
}
