/*
 * Signs the assistant in, lets it hand over to its settings screen, and checks that screen's two
 * actions against the assistant's environment and auth client. The settings activity is built from
 * the intent that the handover started, so it gets the same extras. The sign-in state is reset
 * after each test.
 */
package com.telbenex.launcher.menu.setting;

import android.app.Activity;
import android.content.Intent;

import com.microsoft.cortana.sdk.api.CortanaStandIn;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.telbenex.launcher.R;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Cortana's settings (opened as the assistant hands over to them) switch cross-device notifications and sign
 * the user out after confirming.
 */
@RunWith(RobolectricTestRunner.class)
public class CortanaSettingTest {

    @After
    public void tearDown() {
        CortanaStandIn.reset();
    }

    @Test
    public void crossDeviceSwitchAndSignOut() {
        CortanaStandIn.signIn();
        // A bare activity plays the assistant; only the intent it starts is read.
        Activity assistant = Robolectric.buildActivity(Activity.class).setup().get();
        CortanaHelper.releaseCortana(assistant);
        Intent open = Shadows.shadowOf(assistant).getNextStartedActivity();
        assertEquals(CortanaSettingActivity.class.getName(), open.getComponent().getClassName());
        // Built from the intent the handover queued, so the screen starts exactly as the assistant
        // asked.
        CortanaSettingActivity settings = Robolectric.buildActivity(CortanaSettingActivity.class, open).setup().get();

        // Read before the click, so the test holds whatever default is currently stored.
        boolean before = CortanaManager.getInstance().createEnvironment().isXDeviceEnabled();
        settings.findViewById(R.id.cortana_setting_cross_device).performClick();
        assertEquals(!before, CortanaManager.getInstance().createEnvironment().isXDeviceEnabled());

        settings.findViewById(R.id.setting_view_display_settings).performClick();
        // The row with this id opens a confirmation dialog, and its agree button starts the
        // sign-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        // The sign-out completes on the main looper; once that has idled, auth is no longer ready
        // and the screen is finishing.
        ShadowLooper.idleMainLooper();
        assertFalse(CortanaManager.getInstance().createAuthClient().isAuthReady());
        assertTrue(settings.isFinishing());
    }
}
