package com.telbenex.launcher;

import com.telbenex.basesdk.sp.context.PrefsContextHolder;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The launcher shows ads unless the Pro check found Pro licensed; with no Pro launcher service there
 * is no licence.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {

    @Test
    public void withoutALicenceAdsStayOn() {
        // as the application's start does in every process
        PrefsContextHolder.init(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName());
        AdSettings settings = AdSettings.getInstance();
        // a fresh install: never checked (no Pro launcher service to ask)
        assertFalse(settings.isPro());
        assertTrue(settings.isAdEnabled());
        assertFalse(settings.isReset());
        // the check ran and the Pro launcher refused
        CommonPrefs.getInstance().setProCheckResult(1);
        assertFalse(settings.isPro());
        assertTrue(settings.isAdEnabled());
        assertTrue(settings.isReset());
        assertTrue(settings.isActive());
    }
}
