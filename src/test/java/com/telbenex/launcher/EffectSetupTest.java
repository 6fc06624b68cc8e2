package com.telbenex.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telbenex.launcher.effect.EffectManager;
import com.telbenex.launcher.effect.manager.EffectQueue;
import com.telbenex.launcher.effect.manager.SetupTab;
import com.telbenex.theme.factory.TransitionFactory;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * LH-31: picks in the effects screen go through the effects' queue one at a time: a page-turn effect is set on the
 * pages and played, then the icons' effect is set. Nothing in the first commit shows the effects screen (the menu's
 * effects item has none), so the test queues the picks as that screen would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EffectSetupTest {

    @Test
    public void picksAreAppliedInTurn() {
        StartApp.seedLaunchableApps();
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        EffectQueue queue = EffectQueue.getInstance();
        queue.setMode(0);
        EffectManager.getInstance().setEffectName("no_effect");

        queue.enqueue(new SetupTab(SetupTab.TYPE_WORKSPACE, 3, TransitionFactory.TRANSITION_TYPE_CUBE));
        // the icons' pick waits while the page turn plays
        queue.enqueue(new SetupTab(SetupTab.TYPE_ICON, 4, 4));
        assertSame(TransitionFactory.getTransitionByIndex(TransitionFactory.transitionType,
                TransitionFactory.TRANSITION_TYPE_CUBE, launcher), launcher.getWorkspace().getPageEffect());
        assertFalse(EffectManager.getInstance().isEffectEnabled());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(EffectManager.getInstance().isEffectEnabled());
        assertTrue(queue.isEmpty());
    }
}
