package com.tornenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import com.cmcm.launcher.utils.ThreadManager;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.telbenex.launcher.extrascreen.boost.BoostActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** On a busy phone the start-up's hourly check posts "phone running slow", which opens Boost. */
@RunWith(RobolectricTestRunner.class)
public class MemBatteryNotifierTest {

    @Test
    public void busyPhoneGetsTheRunningSlowNotificationThatOpensBoost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: its Android id, 90 % of its memory in use
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789ab");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000L << 20;
        memory.availMem = 400L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // the cloud's notice config: devices whose id has 'b' at its 12th place, twice a day
        DeepCloudConfig.getInstance().apply(new JSONObject().put("7", new JSONObject().put("launcher_notice",
                new JSONObject().put("isShow", "b").put("bnum", 2))).toString());

        // the start-up's deferred tasks (20 s after the start, on worker 6) start the hourly check
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        shadowOf(ThreadManager.getHandler(6).getLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 800 && shadowOf(manager).getNotification(8988) == null; i++) {
            Thread.sleep(20); // the scheduler runs it on its own thread
        }
        Notification slow = shadowOf(manager).getNotification(8988);
        assertNotNull(slow);
        assertEquals(BoostActivity.class.getName(),
                shadowOf(slow.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
