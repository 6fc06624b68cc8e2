package com.e.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cmcm.launcher.utils.ThreadManager;
import com.e.controller.NotificationCleanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** NC-1, NC-3: the notification cleaner's start sets the "disturb mode on" report to repeat every 6 hours. */
@RunWith(RobolectricTestRunner.class)
public class DisturbAlarmManagerTest {

    @Test
    public void startUpSchedulesTheDisturbReportEverySixHours() {
        Application app = RuntimeEnvironment.getApplication();
        // as the notification cleaner's start does (once a process: this process's start-up may have run it
        // for an earlier test's application)
        NotificationCleanManager.getInstance().scheduleDisturbAlarm();
        shadowOf(ThreadManager.getHandler(8).getLooper()).idle();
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
    }
}
