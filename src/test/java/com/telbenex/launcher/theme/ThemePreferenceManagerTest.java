package com.telbenex.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Theme preferences read through the bound theme service, with the defaults before it answers. */
@RunWith(RobolectricTestRunner.class)
public class ThemePreferenceManagerTest {

    @Test
    public void readsThemePreferencesFromTheBoundService() {
        ReflectionHelpers.setStaticField(ThemePreferenceManager.class, "instance", null);
        ThemePreferenceManager manager = ThemePreferenceManager.getInstance();
        final int[] connected = new int[1];
        manager.setListener(new ThemePreferenceManager.ThemePreferenceListener() {
            @Override
            public void onConnected() {
                connected[0]++;
            }

            @Override
            public void onDisconnected() {
            }
        });
        // unbound: the fixed defaults
        assertEquals(-1, manager.getVersion());
        assertTrue(manager.isAllowed());

        manager.bindService();
        ShadowLooper.idleMainLooper();
        assertEquals(1, connected[0]);
        assertTrue(manager.isConnected());
        // the default look is on: no theme, so no version, and the pro launcher isn't installed
        assertNull(manager.getCurrentThemeName());
        assertTrue(manager.isUnlocked());
        assertEquals(-1, manager.getVersion());
        assertFalse(manager.isProInstalled());
        assertTrue(manager.isSupported(3, 1));
        assertFalse(manager.isSupported(2, 1));
    }
}
