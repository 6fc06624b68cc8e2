/*
 * Opens the battery saver from the settings, runs its optimize button and checks the badge
 * broadcast and where its two detail rows lead. Starts a launcher and looks up the hourly alarm
 * among the scheduled ones, then fires its intent and counts the level records. Feeds a widget
 * update to BatteryWidget and reads back the activity intent it saved.
 */
package com.telbenex.launcher.externals.battery;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.external.ExternalManager;

import com.telbenex.launcher.R;
import com.telbenex.launcher.externals.battery.stats.BatteryLevelRecords;
import com.telbenex.launcher.externals.battery.stats.OptimizePrefs;
import com.telbenex.launcher.menu.setting.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The battery saver opened from the settings optimizes and opens its details; the launcher's start
 * schedules its hourly alarm, which records the battery level; its home-screen widget opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BatterySaverTest {

    @Test
    public void optimizeClearsTheBadgeAndDetailsOpen() {
        // SettingsTest.tap returns the intent the tapped setting started, which then builds the
        // saver.
        Intent open = SettingsTest.tap(SettingsTest.openSettings(), R.id.setting_battery_doctor);
        BatterySavingActivity saver = Robolectric.buildActivity(BatterySavingActivity.class, open).setup().get();
        // The optimized flag starts false, so the true read after the click can only come from
        // this click.
        assertFalse(BatterySavingActivity.isRecentlyOptimized());
        saver.findViewById(R.id.kbd_saving_opt_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(BatterySavingActivity.isRecentlyOptimized());
        Application app = RuntimeEnvironment.getApplication();
        Intent badge = null;
        // Every broadcast the application sent is scanned and the last one with the
        // shortcut-update action wins, so a later update overrides an earlier one.
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("com.telbenex.launcher.external.action.UPDATE_SHORTCUT".equals(sent.getAction())) {
                badge = sent;
            }
        }
        // A value of 0 in the "_value" extra is what the optimization sends to the shortcut.
        assertEquals(0, badge.getIntExtra("_value", -1));
        assertEquals(BatteryDetailActivity.class.getName(),
                SettingsTest.tap(saver, R.id.kbd_saving_temperature_lyt).getComponent().getClassName());
        assertEquals(BatteryRankActivity.class.getName(),
                SettingsTest.tap(saver, R.id.kbd_saving_consumption_lyt).getComponent().getClassName());
    }

    @Test
    public void launcherStartSchedulesTheHourlyAlarmThatRecordsTheLevel() throws Exception {
        // ExternalManager is process-wide: this test's launcher starts it as the process's first launcher does
        java.lang.reflect.Field started = ExternalManager.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setBoolean(ExternalManager.getInstance(), false);
        Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        // Drains the looper behind ThreadManager's handler 2 so the work the start posted there
        // has run before the alarms are read.
        Shadows.shadowOf(ThreadManager.getHandler(2).getLooper()).idle();
        AlarmManager alarms = (AlarmManager) BatteryContext.getContext().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm hourly = null;
        // Alarms are matched by the action of the intent saved in their PendingIntent; any alarm
        // without an operation is skipped, and the last match is kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && "com.telbenex.launcher.externals.battery.ACTION_BATTERY_30_MINS_ALARM"
                    .equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                hourly = alarm;
            }
        }
        // The repeat interval must be exactly AlarmManager.INTERVAL_HOUR.
        assertEquals(AlarmManager.INTERVAL_HOUR, hourly.interval);
        int before = BatteryLevelRecords.getLevelRecords().size();
        // the alarm goes off: the system sends its intent to the manifest's receiver
        RuntimeEnvironment.getApplication().sendBroadcast(Shadows.shadowOf(hourly.operation).getSavedIntent());
        ShadowLooper.idleMainLooper();
        // One delivery of the alarm's intent must add exactly one record to the level list.
        assertEquals(before + 1, BatteryLevelRecords.getLevelRecords().size());
    }

    @Test
    public void widgetOpensTheSaver() {
        Application app = RuntimeEnvironment.getApplication();
        // the system updates a widget that was placed on the home screen
        new BatteryWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{1}));
        // With FLAG_NO_CREATE a PendingIntent comes back only if the widget's update already made
        // one matching this activity intent; intent matching ignores extras, so the widget's
        // extras are read from the saved intent.
        PendingIntent tap = PendingIntent.getActivity(app, 0, new Intent(app, BatterySavingActivity.class),
                PendingIntent.FLAG_NO_CREATE);
        Intent opens = Shadows.shadowOf(tap).getSavedIntent();
        assertEquals(BatterySavingActivity.class.getName(), opens.getComponent().getClassName());
        // This extra tells the saver that it was opened from the widget.
        assertEquals("BATTERY_SAVING_ACTIVITY_FROM_WIDGET", opens.getStringExtra("BATTERY_SAVING_ACTIVITY_FROM_KEY"));
    }
}
