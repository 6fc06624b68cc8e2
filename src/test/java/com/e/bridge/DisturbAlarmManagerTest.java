package com.e.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.alterel.ncutils.BackgroundThread;
import com.alterel.service.as.NCListenerService;
import com.cmcm.launcher.utils.ThreadManager;
import com.e.controller.NotificationCleanManager;
import com.telbenex.basesdk.sp.impl.cross.ncmanager_launcher.NcManagerConfig;
import com.telbenex.basesdk.sp.impl.cross.ncmanager_launcher.NcManagerPrefs;
import com.telbenex.infoc.InfocReporter;
import com.tornenia.guide.NotificationGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The notification cleaner's start sets the "disturb mode on" report to repeat every 6 hours; once
 * the user has turned the cleaner on, the report carries the day that happened.
 */
@RunWith(RobolectricTestRunner.class)
public class DisturbAlarmManagerTest {

    /** The "disturb mode on" reports queued for upload. */
    private static List<String> reports() {
        List<String> found = new ArrayList<>();
        for (String line : InfocReporter.getInstance().getPending()) {
            if (line.startsWith("table=launcher_nc_noti_act&") && line.contains("act_type=1")) {
                found.add(line);
            }
        }
        return found;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // the report manager retries every 5 s until its worker has started
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.call());
    }

    private static boolean listensForAlarm(Application app) {
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("com.alterel.NotificationDisturbAlarm")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theDisturbReportEverySixHoursCarriesTheDayTheCleanerWasTurnedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the cleaner's settings singletons keep the first context they see: this test's install starts with none
        for (Class<?> type : new Class<?>[]{NcManagerConfig.class, NcManagerPrefs.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // a launcher past its first run's report, whose reports go out as they are made
        com.telbenex.infoc.depends.ReportPrefs.getInstance(app).markFirstLauncherReportDone();
        // the notification cleaner's start schedules it, once a process: for a later test's application it is
        // done here as the start does
        if (!listensForAlarm(app)) {
            NotificationCleanManager.getInstance().scheduleDisturbAlarm();
            shadowOf(ThreadManager.getHandler(8).getLooper()).idle();
        }
        ShadowAlarmManager.ScheduledAlarm report = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && "com.alterel.NotificationDisturbAlarm".equals(intent.getAction())) {
                report = alarm;
            }
        }
        assertNotNull(report);
        assertEquals(AlarmManager.ELAPSED_REALTIME, report.getType());
        assertEquals(6 * 60 * 60 * 1000L, report.interval);

        // while the cleaner is off the alarm reports nothing
        int before = reports().size();
        report.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(BackgroundThread.getHandler().getLooper()).idle();

        // the user turns the cleaner on: notification access granted, then the guide's button
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NCListenerService.class).flattenToString());
        NotificationGuideActivity guide = Robolectric.buildActivity(NotificationGuideActivity.class,
                new Intent(app, NotificationGuideActivity.class)).setup().visible().get();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        View button = guide.findViewById(com.telbenex.launcher.R.id.nc_guide_btn);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            guide.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();

        report.operation.send();
        waitFor(() -> reports().size() > before);
        assertEquals(before + 1, reports().size());
        String sent = reports().get(before);
        assertTrue(sent, sent.contains("exist_days=0&first_act_time=" + today + " "));
    }
}
