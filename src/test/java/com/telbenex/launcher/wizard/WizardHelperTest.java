package com.telbenex.launcher.wizard;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.telbenex.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The launcher knows whether it is the default home; the wizard opens the system's home choice, and
 * unsetting opens the launcher's app page where the default is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardHelperTest {

    @Test
    public void defaultHomeIsFoundSetAndUnset() {
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // the launcher is the only home app the package manager knows
        assertTrue(WizardHelper.isDefaultLauncher(launcher));

        assertTrue(WizardHelper.showWizard(launcher, 1, false));
        assertTrue(WizardHelper.wizardActive);
        Intent wizard = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_HOME_SETTINGS, wizard.getAction());

        assertFalse(WizardHelper.shouldUnset(launcher, "com.example.otherhome"));
        assertTrue(WizardHelper.shouldUnset(launcher, launcher.getPackageName()));
        Intent details = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(launcher.getPackageName(), details.getData().getSchemeSpecificPart());
    }
}
