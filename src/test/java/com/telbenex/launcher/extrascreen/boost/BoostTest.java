package com.telbenex.launcher.extrascreen.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** With most memory in use the hourly check notifies; the notification opens the boost, which frees the apps behind. */
@RunWith(RobolectricTestRunner.class)
public class BoostTest {

    @Test
    public void hourlyNotificationOpensTheBoostThatClosesBackgroundApps() throws Exception {
        ActivityManager am = reminderDue(90);
        ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo("com.example.game", 4242, null);
        behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        behind.pkgList = new String[] {"com.example.game"};
        shadowOf(am).setProcesses(Collections.singletonList(behind));

        assertTrue(open(nextHourlyReminder(8988)) instanceof BoostActivity);
        for (int i = 0; i < 800 && shadowOf(am).getBackgroundPackage() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

        // The reminder was recorded: the next hourly check, still within its pause, does not remind again.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        Thread.sleep(500);
        assertNull(shadowOf(notifications).getNotification(8988));
    }

    /**
     * The cloud lets this device (the 12th character of its id) have one memory and one battery reminder a day, and
     * the given share of the memory is in use.
     */
    public static ActivityManager reminderDue(int usedPercent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "00000000000a0000");
        DeepCloudConfig.getInstance().apply(new JSONObject().put("7", new JSONObject().put("launcher_notice",
                new JSONObject().put("isShow", "a").put("bnum", 1).put("snum", 1))).toString());
        // The reminders' switch is on and none was shown yet, as on a new device (the preferences store outlives a test).
        UpgradeSettings.getInstance().setNoticeSwitchEnabled(true);
        CommonPrefs.getInstance().setMemNotifyTime(0);
        CommonPrefs.getInstance().setBatteryNotifyTime(0);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000L << 20;
        memory.availMem = (100 - usedPercent) * (10L << 20);
        shadowOf(am).setMemoryInfo(memory);
        return am;
    }

    /** A tap on the reminder: its intent, resolved through the package manager, starts the screen. */
    public static Activity open(Notification reminder) throws Exception {
        Intent intent = shadowOf(reminder.contentIntent).getSavedIntent();
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(screen);
        return Robolectric.buildActivity(Class.forName(screen.activityInfo.name).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** An hour after the start the launcher checks again: its reminder. */
    public static Notification nextHourlyReminder(int id) throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        Notification reminder = null;
        for (int i = 0; i < 800 && reminder == null; i++) {
            Thread.sleep(25);
            reminder = shadowOf(notifications).getNotification(id);
        }
        assertNotNull(reminder);
        return reminder;
    }
}
