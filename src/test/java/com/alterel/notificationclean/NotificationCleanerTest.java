/*
 * Walks the notification cleaner end to end. The settings entry opens the guide, and the guide
 * sends the user to Android's notification-access settings. Granting access there brings the guide
 * back, and the guide moves on to the cleaner's list screen. A listener service then receives a
 * chat app's notification, which is removed from the shade, replaced by a reminder that opens the
 * cleaner, and listed in the cleaner's adapter. Finally the per-app settings screen lets the chat
 * app through, after which filterNotification keeps its notifications. Each step depends on the
 * one before, and several of them poll because work runs on other threads.
 */
package com.alterel.notificationclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alterel.service.as.NCListenerService;
import com.alterel.ui.msgdistrub.NotificationDisturbSettingActivity;
import com.example.administrator.thereallockernd.R;
import com.tornenia.NotificationCleanManager;
import com.tornenia.guide.NotificationGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The user turns the notification cleaner on from the settings' entry and
 * Android's access settings; a chat app's
 * notification is then taken out of the
 * shade, a reminder says so, and the notification shows in the cleaner's list; the
 * user then lets the app's notifications through.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {

    @Test
    public void postedNotificationLeavesTheShadeAndShowsInTheCleaner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Main");
        // A launcher activity labelled Chat is registered, so the chat package resolves to an
        // installed app with a name. The per-app settings list shows that name later.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat).nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        // the settings' "notification manager" row: the cleaner is off, its guide opens
        NotificationCleanManager.InstanceHolder.INSTANCE.refreshGuideState(app);
        // With access off, refreshGuideState starts the guide from the application context. The
        // intent is therefore read from the application's shadow, not from an activity's.
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationGuideActivity.class.getName(), guide.getComponent().getClassName());
        ActivityController<NotificationGuideActivity> guideScreen =
                Robolectric.buildActivity(NotificationGuideActivity.class, guide).setup();
        // the guide's button opens Android's notification-access settings
        NotificationGuideActivity guideActivity = guideScreen.get();
        guideActivity.findViewById(com.telbenex.launcher.R.id.nc_guide_btn).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(guideActivity).getNextStartedActivity().getAction());
        // the user grants access there; the guide notices and comes back to the front
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NCListenerService.class).flattenToString());
        // Polls at most 100 rounds. Each round moves the main looper's clock on by one second so
        // the monitor's delayed check can run, then sleeps 20 ms for its thread.
        Intent back = null;
        for (int i = 0; i < 100 && back == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20); // the access monitor checks once a second on its own thread
            back = shadowOf(guideActivity).getNextStartedActivity();
        }
        assertEquals(NotificationGuideActivity.class.getName(), back.getComponent().getClassName());
        // The returned intent is delivered as a new intent to the existing guide. The guide then
        // starts the cleaner list from the application context.
        guideScreen.newIntent(back);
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
        // Package com.example.chat, id 7, no tag and uid 10099, with a content intent aimed at the
        // chat app. It is added to the shadow's active list so the listener has something to
        // remove.
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", 7, null,
                10099, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        // the reminder "notifications blocked" comes to the shade and opens the cleaner
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to 800 rounds of 20 ms for the filter thread to post the reminder with id 36.
        // After that, the chat notification must be gone from the active list.
        for (int i = 0; i < 800 && shadowOf(manager).getNotification(36) == null; i++) {
            Thread.sleep(20); // the filter works on its own thread
        }
        assertEquals(0, listener.getActiveNotifications().length);
        // Idled so that main-thread work queued by the filter is finished before the reminder is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf(manager).getNotification(36);
        assertNotNull(reminder);
        // The reminder's PendingIntent wraps an intent to the same cleaner component the guide
        // flow reached.
        Intent opened = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(cleaner.getComponent(), opened.getComponent());

        NotificationBlackListWhiteThemeActivity screen =
                Robolectric.buildActivity(NotificationBlackListWhiteThemeActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first ListView in the view tree is the cleaner's list. Its adapter comes wrapped in
        // a HeaderViewListAdapter, so the notifications are read from the wrapped adapter.
        ListView list = findList(screen.getWindow().getDecorView());
        assertNotNull(list);
        DisturbNotificationsAdapter held =
                (DisturbNotificationsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Exactly the one removed notification is held, with its package and title.
        assertEquals(1, held.getCount());
        assertEquals("com.example.chat", String.valueOf(held.getItem(0).pkg));
        assertEquals("Ann", String.valueOf(held.getItem(0).title));

        // from the cleaner's settings the user lets the chat app's notifications through
        screen.findViewById(R.id.notification_clean_layout_header_settings).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        NotificationDisturbSettingActivity perApp =
                Robolectric.buildActivity(NotificationDisturbSettingActivity.class, settings).setup().get();
        ListView apps = perApp.findViewById(R.id.nc_disturb_app_list);
        View row = null;
        // Rows are built straight from the adapter until one shows the label Chat registered at
        // the start. The loop stops only when it finds that row, so the row must exist.
        for (int i = 0; row == null; i++) {
            View candidate = apps.getAdapter().getView(i, null, apps);
            TextView name = candidate.findViewById(R.id.tv_notification_disturb_item_name);
            row = "Chat".equals(name.getText().toString()) ? candidate : null;
        }
        // Toggles the app's switch, then idles so main-thread work from the change runs before the
        // next notification is filtered.
        row.findViewById(R.id.csb_notification_disturb_item_enable_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second post from the same app, with id 8. filterNotification returns false for it, and
        // the active list still holds it.
        StatusBarNotification next = new StatusBarNotification("com.example.chat", "com.example.chat", 8, null,
                10099, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(next);
        assertFalse(NotificationCleanManager.InstanceHolder.INSTANCE.filterNotification(next));
        assertEquals(1, listener.getActiveNotifications().length);
    }

    /**
     * Depth-first search that checks a view before its children. It returns the first ListView it
     * meets, or null when there is none.
     */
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
