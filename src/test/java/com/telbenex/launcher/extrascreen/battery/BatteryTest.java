package com.telbenex.launcher.extrascreen.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.boost.BoostTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** LP-26: with the battery low the hourly check notifies; the notification opens the battery saver, which shows its result. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

    @Test
    public void hourlyNotificationOpensTheBatterySaverWithItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BoostTest.reminderDue(70);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        PackageInfo drain = new PackageInfo();
        drain.packageName = "com.example.video";
        shadowOf(app.getPackageManager()).installPackage(drain);

        Intent open = shadowOf(BoostTest.nextHourlyReminder(8989).contentIntent).getSavedIntent();
        assertEquals(BatteryActivity.class.getName(), open.getComponent().getClassName());
        BatteryActivity saver = Robolectric.buildActivity(BatteryActivity.class, open).setup().get();
        TextView result = (TextView) saver.findViewById(R.id.battery_result_text);
        for (int i = 0; i < 800 && result.getText().length() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(app.getString(R.string.extra_screen_battery_life_extend), result.getText().toString());
    }
}
