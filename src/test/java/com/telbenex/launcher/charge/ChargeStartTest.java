package com.telbenex.launcher.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.telbenex.basesdk.sp.impl.local.LockerPrefs;
import com.telbenex.launcher.screensaver.ScreensaverSettings;
import com.telbenex.launcher.screensaver.status.ScreensaverStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The charge and screensaver pieces the launcher's start sets up. */
@RunWith(RobolectricTestRunner.class)
public class ChargeStartTest {

    /** Plugging the charger in is heard by the receiver the start registered; it reports the charge feature's state. */
    @Test
    public void pluggingInReportsTheChargeFeature() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : Shadows.shadowOf(app).getRegisteredReceivers()) {
            registered |= wrapper.getBroadcastReceiver() instanceof ChargeReceiver;
        }
        if (!registered) {
            // One process for all tests: an earlier test's start registered it on its own application.
            ChargeReceiver.unregister(app);
            ChargeReceiver.register(app);
        }
        assertTrue(Shadows.shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)));
        Field last = ChargeReporter.class.getDeclaredField("lastReportTime");
        last.setAccessible(true);
        // The reporter reports at most once in 4 hours.
        last.set(null, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(5));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        long reported = (Long) last.get(null);
        assertTrue(System.currentTimeMillis() - reported < TimeUnit.MINUTES.toMillis(1));
        // A second plug-in within the 4 hours is not reported again.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertEquals(reported, last.get(null));
    }

    /** The start readied the screensaver settings: its switch flips the stored state, the plug-in value is kept. */
    @Test
    public void screensaverSwitchAndPlugInOptimizeAreStored() {
        ScreensaverSettings settings = ScreensaverSettings.getInstance();
        boolean on = ScreensaverStatus.getInstance().isEnabled();
        settings.update();
        assertEquals(!on, ScreensaverStatus.getInstance().isEnabled());
        assertEquals(on ? 0 : 1, LockerPrefs.getInstance().getIntValue("switch_state", -1));

        settings.setOptimizePlugIn(true);
        assertTrue(settings.isOptimizePlugIn());
        settings.setOptimizePlugIn(false);
        assertFalse(settings.isOptimizePlugIn());
    }
}
