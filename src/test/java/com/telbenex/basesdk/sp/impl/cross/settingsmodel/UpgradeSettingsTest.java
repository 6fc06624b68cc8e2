/*
 * Robolectric test that writes switches through UpgradeSettings setters and reads them back
 * through getters with other names. It then checks that turning theme sound off dispatches exactly
 * one event carrying the preference key and the new value. The UpgradeSettings singleton is taken
 * as the application start left it.
 */
package com.telbenex.basesdk.sp.impl.cross.settingsmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telbenex.business.sdk.utils.EventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The settings screens' switches are stored and read back, under the names each side uses. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeSettingsTest {

    @Test
    public void settingsAreStoredAndThemeSoundChangeIsDispatched() {
        // LauncherApplication's start handed the settings their application.
        UpgradeSettings settings = UpgradeSettings.getInstance();

        // A switch written under the settings screen's name is what its row reads back.
        settings.setExtraFeatureEnabled(false);
        // Each setter here pairs with a getter of another name, and a false written must read back
        // false.
        assertFalse(settings.isKeySupportExtraPageCheetahPet());
        settings.setNoticeSwitchEnabled(false);
        assertFalse(settings.isNoticeEnabled());
        settings.setCallResultPage("true");
        assertEquals("true", settings.getKeyShowPhoneStateDialog());
        // The arrow guide reads true before any write.
        assertTrue(settings.shouldShowArrowGuide());
        settings.setShowArrowGuide(false);
        assertFalse(settings.shouldShowArrowGuide());

        final List<Object[]> events = new ArrayList<Object[]>();
        EventDispatcher.EventListener listener = new EventDispatcher.EventListener() {
            @Override
            public void onEvent(int eventId, Object arg1, Object arg2) {
                events.add(new Object[]{eventId, arg1, arg2});
            }
        };
        // The listener is registered for event id 1 and removed in finally, so a failing setter
        // cannot leave it attached for later tests.
        EventDispatcher.getInstance().register(1, listener);
        try {
            settings.setThemeSoundEnabled(false);
        } finally {
            EventDispatcher.getInstance().unregister(1, listener);
        }
        // True is the default passed in, so reading false shows the write was kept.
        assertFalse(settings.isThemeSoundEffect(true));
        assertEquals(1, events.size());
        // arg1 of the event carries the preference key and arg2 the boxed new value.
        assertEquals(UpgradeSettings.PREF_THEME_SOUND_EFFECT, events.get(0)[1]);
        assertEquals(Boolean.FALSE, events.get(0)[2]);
    }
}
