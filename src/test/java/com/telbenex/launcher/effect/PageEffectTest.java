/*
 * Turns on the 3-D offer in the upgrade settings, opens the display settings and clicks the 3-D
 * effects row twice. After each click it checks that the home screen's pages use the transition
 * for the stored index.
 */
package com.telbenex.launcher.effect;

import android.view.View;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.SettingSubActivity;
import com.telbenex.launcher.menu.setting.SettingsTest;
import com.telbenex.theme.factory.TransitionFactory;
import com.telbenex.theme.pageturn.PageEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/** The display settings' 3-D effects switch picks the page-swipe transition that the home screen's pages then use. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PageEffectTest {

    /**
     * Clicks the row and idles the main looper so the change reaches the workspace. It then reads
     * the transition index saved in CommonPrefs. assertSame holds only if the factory returns the
     * same instance the workspace was given for that index.
     */
    private static PageEffect flip(View row) {
        row.performClick();
        ShadowLooper.idleMainLooper();
        int index = CommonPrefs.getInstance().getWorkspaceTransitionIndex();
        PageEffect effect = LauncherHolder.getInstance().getLauncher().getWorkspace().getPageEffect();
        assertNotNull(effect);
        assertSame(TransitionFactory.getTransitionByIndex(TransitionFactory.TRANSITION, index, row.getContext()), effect);
        return effect;
    }

    @Test
    public void effectsSwitchSetsThePagesTransition() {
        // the cloud offers the 3-D mode
        UpgradeSettings.getInstance().setUpgradeTo3dNew(true);
        SettingSubActivity display = SettingsTest.open(SettingsTest.openSettings(),
                R.id.setting_view_display_settings, SettingSubActivity.class);
        View row = SettingsTest.rowTitled(display.findViewById(R.id.lv_setting_sub), display.getString(R.string.setting_3d_model));
        assertNotNull(row);
        // Both flips run in order; the second click must leave a different effect instance on the
        // pages than the first.
        assertNotSame(flip(row), flip(row));
    }
}
