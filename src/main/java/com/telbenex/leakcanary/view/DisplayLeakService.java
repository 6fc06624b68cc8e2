/*
 * Turns a heap dump and its analysis result into a system notification. sendReport packs both as
 * serializable extras and starts this service. onStartCommand unpacks them and builds a title from
 * the dump's reference name and retained size; tapping the notification opens DisplayLeakActivity
 * for the dump's reference key. showNotification is static and can be called directly, and on
 * Android O and later it registers channel "1" before building. The service does not support
 * binding.
 */
package com.telbenex.leakcanary.view;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.cmcm.launcher.utils.ChannelNameUtils;
import com.example.leakcanary.R;
import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.HeapDump;
import com.squareup.leakcanary.internal.DisplayLeakActivity;

public class DisplayLeakService extends Service{

  /**
   * Because the id is fixed, each new report replaces the previous notification instead of adding
   * another.
   */
  private static final int RESULT_NOTIFICATION = -558907665;

  @Override
  public IBinder onBind(Intent i) {
    return null;
  }

  public static void sendReport(Context context, HeapDump _HeapDump, AnalysisResult _Result) {
    final Intent intent = new Intent(context, DisplayLeakService.class);
    // The action is set here, but onStartCommand reads only the extras.
    intent.setAction("com.alterel.view.ACTION_REPORT");
    Bundle bundle = new Bundle();
    bundle.putSerializable("leak_heapdump", _HeapDump);
    bundle.putSerializable("leak_AnalysisResult", _Result);
    intent.putExtras(bundle);
    try {
      context.startService(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    int ret = super.onStartCommand(intent, flags, startId);
    // A restarted service can be handed a null intent, and in that case nothing is shown.
    if (intent == null) {
      return ret;
    }
    final HeapDump heapDump = (HeapDump) intent.getSerializableExtra("leak_heapdump");
    final AnalysisResult result = (AnalysisResult) intent.getSerializableExtra("leak_AnalysisResult");
    PendingIntent pendingIntent = DisplayLeakActivity.createPendingIntent(this, heapDump.referenceKey);
    // E.g. reference name "MainActivity" with size 2048 gives "[Excluded] MainActivity leaked
    // 2048".
    String contentTitle = String.format("[Excluded] %1$s leaked %2$s",
                                        heapDump.referenceName,
                                        result.retainedHeapSize);
    showNotification(getApplicationContext(), contentTitle,
                     "Click for more details",
                     pendingIntent);
    return ret;
  }

  @SuppressLint("WrongConstant")
  public static void showNotification(Context context, CharSequence title, CharSequence body,
                                      PendingIntent pendingIntent) {
    NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification.Builder builder = new Notification.Builder(context)
            .setSmallIcon(R.drawable.leak_canary_icon)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent);
    // Lock-screen visibility exists only from Lollipop on, so older versions skip it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setVisibility(Notification.VISIBILITY_PUBLIC);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Creating channel "1" again on every notification is accepted by NotificationManager, which
      // keeps the existing channel.
      NotificationChannel channel = new NotificationChannel("1",
              ChannelNameUtils.getChannelName(context),
              NotificationManager.IMPORTANCE_LOW);
      if (builder != null) {
        builder.setChannelId("1");
      }
      if (notificationManager != null) {
        notificationManager.createNotificationChannel(channel);
      }
    }

    // Built after the channel id is set so the notification carries it on Android O and later
    Notification notification = null;
    // Before Jelly Bean, getNotification is how the builder produces the notification; from API 16
    // on, build is used.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      notification = builder.getNotification();
    } else {
      notification = builder.build();
    }
    notificationManager.notify(RESULT_NOTIFICATION, notification);
  }
}
