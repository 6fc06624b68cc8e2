/*
 * Posts a fixed guide notification, id 1000, whose tap opens NotificationGuideActivity with extra
 * "from" set to 11. canShow combines the eligibility checks, but show does not call it, so callers
 * check first. show builds a custom RemoteViews with every image slot hidden and a fixed title,
 * takes the builder and PendingIntent from buildBuilder, sets up channel "1" on API 26 and later,
 * then posts. The singleton keeps only the application context captured when it is first created.
 */
package com.tornenia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.alterel.util.DeviceUtils;
import com.cmcm.launcher.utils.ChannelNameUtils;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.push.notification.PushAppUtils;
import com.telbenex.support.app.NotificationBuilder;
import com.tornenia.guide.NotificationGuideActivity;

/**
 * 通知栏提醒
 */
public class NotificationGuideNotifier {
    private static NotificationGuideNotifier instance;
    private Context context;
    private final int defaultType = -10;

    private NotificationGuideNotifier() {
        context = LauncherApplication.getInstance().getApplicationContext();
    }

    public static NotificationGuideNotifier getInstance() {
        if (instance == null) {
            synchronized (NotificationGuideNotifier.class) {
                if (instance == null) {
                    instance = new NotificationGuideNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * True only when the device supports the locker, the clean SDK is supported, the package
     * checked by PushAppUtils.isAlteRelInstalled is absent and notification cleaning is not yet
     * enabled; the checks short-circuit in that order.
     */
    public boolean canShow() {
        return DeviceUtils.canSupportLocker()
                && NotificationCleanManager.InstanceHolder.INSTANCE.isSdkSupported()
                && !PushAppUtils.isAlteRelInstalled(context)
                && !NotificationCleanManager.InstanceHolder.INSTANCE.isNotificationCleanEnabled();
    }

    public void show() {
        RemoteViews remoteViews = buildViews();
        if (remoteViews == null) {
            return;
        }

        NotificationBuilder builder = buildBuilder();

        NotificationManager notificationManager = (NotificationManager)
                LauncherApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // MemBatteryNotifier also creates channel id "1", with default importance. A later create
        // does not change an existing channel's importance, so whichever class creates it first
        // decides it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1",
                    ChannelNameUtils.getChannelName(context), NotificationManager.IMPORTANCE_LOW);
            builder.setChannelId("1");
            notificationManager.createNotificationChannel(channel);
        }
        // build after the channel id is set so the notification carries it
        Notification notification = builder.build();
        // contentView is set on the built notification, replacing any view from the builder, so
        // the custom layout is what gets shown.
        notification.contentView = remoteViews;
        notificationManager.notify(1000, notification);
    }

    private RemoteViews buildViews() {
        RemoteViews remoteViews = new RemoteViews(LauncherApplication.getInstance().getApplicationContext().getPackageName(),
                R.layout.ncmanager_notification_layout_clean_notification_new);

        // All image slots and the old title are hidden while the new title and the logo button are
        // shown, so the guide carries only text and a button.
        remoteViews.setViewVisibility(R.id.notification_clean_reminder_layout_img1, View.GONE);
        remoteViews.setViewVisibility(R.id.notification_clean_reminder_layout_img2, View.GONE);
        remoteViews.setViewVisibility(R.id.notification_clean_reminder_layout_img3, View.GONE);
        remoteViews.setViewVisibility(R.id.notification_clean_reminder_layout_img5, View.GONE);
        remoteViews.setViewVisibility(R.id.notification_clean_layout_reminder_title, View.GONE);
        remoteViews.setViewVisibility(R.id.notification_clean_layout_reminder_title_new, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.notification_clean_layout_reminder_logo, View.VISIBLE);
        // The count formatted into the title is the constant 3, not taken from any list.
        remoteViews.setTextViewText(R.id.notification_clean_layout_reminder_title_new,
                Html.fromHtml(LauncherApplication.getInstance().getApplicationContext().getString(R.string
                        .ncmanager_message_disturb_x_notifications_new_r1, 3)));

        return remoteViews;
    }

    private NotificationBuilder buildBuilder() {
        NotificationBuilder builder = new NotificationBuilder(context);
        Intent intent = new Intent(LauncherApplication.getInstance().getApplicationContext(), NotificationGuideActivity.class);
        intent.putExtra("from", 11);
        PendingIntent pendingIntent = PendingIntent.getActivity(LauncherApplication.getInstance()
                .getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // On API 19 the PendingIntent is cancelled and fetched again with request code 0, so the
        // notification never holds a token left from an earlier show.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            pendingIntent.cancel();
            pendingIntent = PendingIntent.getActivity(LauncherApplication.getInstance()
                    .getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Auto-cancel removes the notification once it is tapped.
        builder.setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setSmallIcon(com.welrovan.dialer.R.drawable.nc_ncmanager_statusbar_icon_junknotification)
                .setContentIntent(pendingIntent);

        return builder;
    }
}
