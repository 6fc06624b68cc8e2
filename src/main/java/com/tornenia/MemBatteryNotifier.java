/*
 * Posts a one-off memory-boost or battery reminder when NotificationDisplayPolicy picks one, and
 * tracks how many were shown per day. sendNotification asks the policy for a type: 0 none, 1
 * memory, 2 battery. postNotification builds the custom-layout notification through
 * buildNotification and getTargetIntent and posts it. recordShown then updates the daily count and
 * last-shown time in CommonPrefs. The context given to the constructor serves every resource,
 * intent and system-service lookup.
 */
package com.tornenia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.cmcm.time.TimeUtils2;
import com.cmcm.launcher.utils.ChannelNameUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.ads.ScanPageReporter;
import com.telbenex.launcher.extrascreen.battery.BatteryActivity;
import com.telbenex.launcher.extrascreen.boost.BoostActivity;

public class MemBatteryNotifier {

    private Context context = null;
    private final NotificationManager notificationManager;

    public MemBatteryNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void sendNotification() {
        // 根据顺序先检查是否符合显示条件
        int type = new NotificationDisplayPolicy().getNoticeType();
        // recordShown runs for any non-zero type, even when postNotification posted nothing
        // because the manager or the notification was null.
        if (type == 0) {
            return;
        } else {
            // 执行显示
            postNotification(type);
            // 记录已显示
            recordShown(type);
        }
    }

    /**
     * 发送通知
     */
    @SuppressWarnings("deprecation")
    private void postNotification(int type) {
        // A null context or an unknown type yields no notification and nothing is posted. Type 1
        // uses id 8988 and every other type 8989, so a new reminder of a kind replaces the
        // previous one.
        Notification n = buildNotification(type);
        if (notificationManager != null && n != null) {
            if (1 == type) {
                notificationManager.notify(8988, n);
            } else {
                notificationManager.notify(8989, n);
            }
            // 上报
            if (1 == type) {
                // Only types 1 and 2 are reported, both as step "1" with the type as a string.
                ScanPageReporter.reportScanStep("1", "1");
            } else if (2 == type) {
                ScanPageReporter.reportScanStep("1", "2");
            }
        }

    }

    /**
     * 记录显示
     */
    @SuppressWarnings("deprecation")
    private void recordShown(int type) {
        long currentTimestamp = System.currentTimeMillis();
        // The count resets to 1 on the first show of a new day and otherwise increments; e.g. a
        // last battery time from yesterday sets 1, while a third show today turns 2 into 3. The
        // time is written after the count, so the next call compares against this show.
        if (type == 2) {
            if (TimeUtils2.isNotToday(CommonPrefs.getInstance().getBatteryNotifyTime())) {
                CommonPrefs.getInstance().setBatteryNotifyCount(1);
            } else {
                int count = CommonPrefs.getInstance().getBatteryNotifyCount();
                CommonPrefs.getInstance().setBatteryNotifyCount(count + 1);
            }
            CommonPrefs.getInstance().setBatteryNotifyTime(currentTimestamp);
        } else {
            if (TimeUtils2.isNotToday(CommonPrefs.getInstance().getMemNotifyTime())) {
                CommonPrefs.getInstance().setMemNotifyCount(1);
            } else {
                int count = CommonPrefs.getInstance().getMemNotifyCount();
                CommonPrefs.getInstance().setMemNotifyCount(count + 1);
            }
            CommonPrefs.getInstance().setMemNotifyTime(currentTimestamp);
        }
    }

    /**
     * 生成通知
     */
    @SuppressWarnings("deprecation")
    private Notification buildNotification(int type) {
        Notification baseNotification;
        Intent targetIntent = getTargetIntent(type);
        if (targetIntent == null) {
            return null;
        }
        PendingIntent pending = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        // Type 1 fills the layout with the memory text, icon and button; any other type gets the
        // battery ones.
        RemoteViews customView = new RemoteViews(context.getPackageName(),
                R.layout.mem_bat_notify_layout);
        builder.setContent(customView);
        // 设置布局中的显示
        if (1 == type) {
            customView.setTextViewText(R.id.notify_info,
                    context.getResources().getString(R.string.running_slow_click_to));
            customView.setImageViewResource(com.telbenex.adsdk.R.id.notify_icon,
                    R.drawable.ic_mem_notify);
            customView.setTextViewText(R.id.notify_btn,
                    context.getResources().getString(R.string.mem_notify_btn));
        } else {
            customView.setTextViewText(R.id.notify_info,
                    context.getResources().getString(R.string.battery_down_quickly_click_to));
            customView.setImageViewResource(com.telbenex.adsdk.R.id.notify_icon,
                    R.drawable.ic_battery_notify);
            customView.setTextViewText(R.id.notify_btn,
                    context.getResources().getString(R.string.bat_notify_btn));
        }
        // 设置builder参数
        builder.setAutoCancel(true).setWhen(System.currentTimeMillis())
                .setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.logo)
                .setContentIntent(pending);

        // From API 26 a notification needs a channel, so channel "1" is created with sound off and
        // vibration on, matching DEFAULT_VIBRATE; creating an existing channel again is allowed by
        // NotificationManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1",
                    ChannelNameUtils.getChannelName(context), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.enableVibration(true);
            builder.setChannelId("1");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        baseNotification = builder.build();

        return baseNotification;
    }

    /**
     * 获取通知后跳转的Activity
     */
    private Intent getTargetIntent(int type) {
        // A null context or type 0 returns null, which stops buildNotification; any other type
        // outside 1 and 2 also ends with null.
        if (context == null || type == 0) {
            return null;
        }
        Intent rstIntent = null;
        switch (type) {
            case 1:
                rstIntent = BoostActivity.createIntent(context);
                break;
            case 2:
                rstIntent = BatteryActivity.createIntent(context);
                break;
            default:
                break;
        }
        return rstIntent;
    }

}
