/*
 * Drives the low-battery reminder from the hourly check to the saver's result under Robolectric,
 * reusing BoostTest's helpers. reminderDue turns the reminders on and clears their last-shown
 * times, and a sticky battery broadcast then reports a level of 30 of 100 with power save on. Two
 * apps are installed. nextHourlyReminder advances the looper an hour and waits for notification
 * 8989, and open resolves its content intent and builds that screen. The test then samples the
 * scanning label for the app names and polls for the result text.
 */
package com.telbenex.launcher.extrascreen.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.boost.BoostTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/** With the battery low the hourly check notifies; the notification opens the battery saver, which scans the draining apps and shows its result. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

    @Test
    public void hourlyNotificationOpensTheBatterySaverWithItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With 70, memory is set to 30 × 10 MiB = 300 MiB free of 1000 MiB total, that is 70% in
        // use.
        BoostTest.reminderDue(70);
        // A sticky broadcast stays stored, so any receiver registered later for
        // ACTION_BATTERY_CHANGED gets level 30 of scale 100 at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        // two apps drain the battery
        for (String label : new String[] {"Video", "Music"}) {
            PackageInfo drain = new PackageInfo();
            drain.packageName = "com.example." + label.toLowerCase();
            drain.applicationInfo = new ApplicationInfo();
            drain.applicationInfo.packageName = drain.packageName;
            drain.applicationInfo.nonLocalizedLabel = label;
            // Each app is installed in the shadow package manager with a label and an icon, so the
            // scan has a name and an image to show for it.
            shadowOf(app.getPackageManager()).installPackage(drain);
            shadowOf(app.getPackageManager()).setApplicationIcon(drain.packageName, new ColorDrawable(Color.RED));
        }

        // The cast fails with ClassCastException if the reminder opens another screen.
        BatteryActivity saver = (BatteryActivity) BoostTest.open(BoostTest.nextHourlyReminder(8989));
        // the scan shows each draining app in turn
        TextView name = (TextView) ((ViewGroup) saver.findViewById(R.id.batteryScanningLayout)).getChildAt(1);
        // A TreeSet sorts and drops repeats, so the order and the number of times each name
        // appears do not matter, and its toString gives "[Music, Video]".
        Set<String> scanned = new TreeSet<String>();
        // Each round idles and then advances the looper 500 ms, for at most 40 rounds (20 s of
        // looper time), stopping once both names were seen.
        for (int i = 0; i < 40 && scanned.size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            if (name.getText().length() > 0) {
                scanned.add(name.getText().toString());
            }
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        assertEquals("[Music, Video]", scanned.toString());
        TextView result = (TextView) saver.findViewById(R.id.battery_result_text);
        // Polls with real sleeps for at most 800 × 25 ms = 20 s until the result text is set.
        for (int i = 0; i < 800 && result.getText().length() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(app.getString(R.string.extra_screen_battery_life_extend), result.getText().toString());
    }
}
