/*
 * Checks that the home screen's ThemeWorkspaceEffectView is hidden with the default look and shown
 * once a preset theme from SnowEffectManager is current. Each check builds a fresh Launcher and
 * finds the effect view in its window. tearDown clears the current theme on
 * com.telbenex.theme.ThemeManager so that later tests start with none.
 */
package com.telbenex.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.launcher.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A theme with a touch effect gets the effect layer over the home screen; other themes don't. */
@RunWith(RobolectricTestRunner.class)
public class ThemeWorkspaceEffectViewTest {

    @After
    public void tearDown() {
        com.telbenex.theme.ThemeManager.getInstance().setCurrentTheme(null);
    }

    /**
     * Searches depth first and returns the first ThemeWorkspaceEffectView in pre-order, or null
     * when the tree has none.
     */
    private static ThemeWorkspaceEffectView findEffect(View view) {
        if (view instanceof ThemeWorkspaceEffectView) {
            return (ThemeWorkspaceEffectView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ThemeWorkspaceEffectView found = findEffect(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new Launcher on each call, so each one starts with the theme that is current at
     * that moment.
     */
    private static ThemeWorkspaceEffectView startLauncher() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        ThemeWorkspaceEffectView effect = findEffect(launcher.getWindow().getDecorView());
        assertNotNull(effect);
        return effect;
    }

    @Test
    public void effectLayerShowsOnlyForThemesWithAnEffect() {
        assertEquals(View.GONE, startLauncher().getVisibility());

        // The first preset is set before the second launcher is built, so that launcher starts
        // with it.
        com.telbenex.theme.ThemeManager.getInstance().setCurrentTheme(SnowEffectManager.presetThemes.get(0));
        ThemeWorkspaceEffectView effect = startLauncher();
        assertEquals(View.VISIBLE, effect.getVisibility());
        // Stops the layer's render thread so that it does not run past the end of the test.
        effect.stopRenderThread();
    }
}
