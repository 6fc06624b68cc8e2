/*
 * Posts an ongoing, non-clearable notification whose body is a caller-supplied RemoteViews layout,
 * and removes it by id. send asks createBaseNotification for a builder with the small icon and
 * click target, then builds the notification and tries to raise its priority. It attaches the
 * views and flags, cancels any earlier post with the same id, registers channel "1" on Android O
 * and later, and posts. cancel removes a notification by id.
 */
package com.alterel.notificationclean;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.alterel.notification.normal.NotificationModel;
import com.alterel.notification.normal.NotificationSetting;
import com.alterel.notification.normal.NotificationUtil;
import com.cmcm.launcher.utils.ChannelNameUtils;
import com.example.administrator.thereallockernd.AppContextHolder;
import com.example.administrator.thereallockernd.R;

import java.lang.reflect.Field;

public class PermanentNotificationWrapper {

    private static PermanentNotificationWrapper sIns;

    private PermanentNotificationWrapper() {
        init();
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static PermanentNotificationWrapper getIns() {
        if (sIns == null) {
            sIns = new PermanentNotificationWrapper();
        }
        return sIns;
    }

    /**
     * Returns null unless both settings and model are given; send checks both before calling, so
     * its builder is non-null. The click target prefers the model's ready PendingIntent. Otherwise
     * it wraps model.mIntent by mIntentType, and leaves the content intent null when there is no
     * intent or the type is not 1 to 3.
     */
    private Notification.Builder createBaseNotification(NotificationSetting settings, NotificationModel model) {
        Notification.Builder builder = new Notification.Builder(AppContextHolder.getContext());
        builder.setWhen(NotificationUtil.getNotificationWhen(false));
        PendingIntent pintent = null;
        if (settings != null && model != null) {
            // 525 is the digest notification id
            if (settings.mNotifyId == 525) {
                builder.setSmallIcon(R.drawable.nc_statusbar_icon_digestnotification);
            } else {
                builder.setSmallIcon(R.drawable.nc_ncmanager_statusbar_icon_junknotification);
            }
            if (model.mPendingIntent != null) {
                pintent = model.mPendingIntent;
            } else {
                if (model.mIntent != null) {
                    // intent type: 1 activity, 2 service, 3 broadcast
                    switch (settings.mIntentType) {
                        case 1: {
                            // With request code 0 and FLAG_UPDATE_CURRENT, an existing
                            // PendingIntent whose intent matches by Intent.filterEquals is reused,
                            // and its extras are replaced by those of model.mIntent.
                            pintent = PendingIntent.getActivity(AppContextHolder.getContext(), 0, model.mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            break;
                        }
                        case 2: {
                            pintent = PendingIntent.getService(AppContextHolder.getContext(), 0, model.mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            break;
                        }
                        case 3: {
                            pintent = PendingIntent.getBroadcast(AppContextHolder.getContext(), 0, model.mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            break;
                        }
                    }
                }
            }
            builder.setContentIntent(pintent);
            return builder;
        }

        return null;
    }

    /**
     * Returns false without posting when any argument is null, and true once the notification has
     * been handed to the NotificationManager.
     */
    public boolean send(NotificationSetting settings, NotificationModel model, RemoteViews views) {
        if (settings == null || model == null || views == null) {
            return false;
        }
        Notification.Builder builder = createBaseNotification(settings, model);
        Notification n = null;
        // On O and later a notification needs a channel id; "1" matches the channel registered
        // further down, before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("1");
        }
        // Builder.build() exists only from JELLY_BEAN (API 16), so older versions fall back to
        // getNotification().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            n = builder.getNotification();
        } else {
            n = builder.build();
        }
        int version = Build.VERSION.SDK_INT;
        // On API 16 and later this sets the public priority field to 2 (PRIORITY_MAX). Before that
        // it reads FLAG_HIGH_PRIORITY reflectively and ORs it into flags. Any reflection failure
        // is swallowed, so the notification is still posted.
        try {
            if (version >= 16) {
                Class<?> cl = Notification.class;
                Field field = cl.getField("priority");
                field.setInt(n, 2);
                builder.setPriority(2);
            } else {
                Class<?> cl = Notification.class;
                Field field = cl.getDeclaredField("FLAG_HIGH_PRIORITY");
                int highFlag = field.getInt(null);
                n.flags = n.flags | highFlag;
            }

        } catch (Exception ex) {
        }
        // Assigned after building, so the caller's layout replaces whatever content view the
        // builder produced.
        n.contentView = views;

        Context context = AppContextHolder.getContext();
        // These flags keep the notification from being cleared by the user; it goes away only
        // through cancel with the same id.
        n.flags = n.flags | Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first makes the same id be posted fresh rather than updated in place.
        nm.cancel(settings.mNotifyId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is silent and uses default importance; creating it again on every send
            // returns without error when channel "1" already exists.
            NotificationChannel defaultChannel = new NotificationChannel("1", ChannelNameUtils.getChannelName(context), NotificationManager.IMPORTANCE_DEFAULT);
            defaultChannel.setSound(null, null);
            if (builder != null) {
                builder.setChannelId("1");
            }
            if (nm != null) {
                nm.createNotificationChannel(defaultChannel);
            }
        }
        nm.notify(settings.mNotifyId, n);
        return true;
    }

    /**
     * Removes the notification posted under notifyId, for example the one send posted with
     * settings.mNotifyId.
     */
    public void cancel(int notifyId) {
        NotificationManager nm = (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notifyId);
    }

    private void init() {
    }
}
