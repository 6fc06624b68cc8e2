package com.alterel.notificationclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alterel.service.as.NCListenerService;
import com.tornenia.NotificationCleanManager;
import com.tornenia.guide.NotificationGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * AL-10 to AL-14, NC-1, NC-2: the user turns the notification cleaner on from the settings' entry; a chat app's
 * notification is then taken out of the
 * shade, a reminder says so, and the notification shows in the cleaner's list.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {

    @Test
    public void postedNotificationLeavesTheShadeAndShowsInTheCleaner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the settings' "notification manager" row: the cleaner is off, its guide opens
        NotificationCleanManager.InstanceHolder.INSTANCE.refreshGuideState(app);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationGuideActivity.class.getName(), guide.getComponent().getClassName());
        ActivityController<NotificationGuideActivity> guideScreen =
                Robolectric.buildActivity(NotificationGuideActivity.class, guide).setup();
        // the user grants notification access in the system's settings and comes back
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NCListenerService.class).flattenToString());
        guideScreen.newIntent(new Intent(app, NotificationGuideActivity.class));
        Intent cleaner = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationBlackListWhiteThemeActivity.class.getName(), cleaner.getComponent().getClassName());

        // Android binds the listener; a chat app posts
        NCListenerService listener = Robolectric.buildService(NCListenerService.class).create().get();
        listener.onListenerConnected();
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle("Ann").setContentText("Lunch at one?")
                .setContentIntent(PendingIntent.getActivity(app, 0, new Intent("com.example.chat.OPEN"),
                        PendingIntent.FLAG_IMMUTABLE))
                .build();
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", 7, null,
                10099, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        // AL-14: the reminder "notifications blocked" comes to the shade and opens the cleaner
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 200 && shadowOf(manager).getNotification(36) == null; i++) {
            Thread.sleep(20); // the filter works on its own thread
        }
        assertEquals(0, listener.getActiveNotifications().length);
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf(manager).getNotification(36);
        assertNotNull(reminder);
        Intent opened = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(cleaner.getComponent(), opened.getComponent());

        NotificationBlackListWhiteThemeActivity screen =
                Robolectric.buildActivity(NotificationBlackListWhiteThemeActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = findList(screen.getWindow().getDecorView());
        assertNotNull(list);
        DisturbNotificationsAdapter held =
                (DisturbNotificationsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, held.getCount());
        assertEquals("com.example.chat", String.valueOf(held.getItem(0).pkg));
        assertEquals("Ann", String.valueOf(held.getItem(0).title));
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
