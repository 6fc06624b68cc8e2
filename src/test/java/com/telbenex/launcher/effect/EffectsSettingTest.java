package com.telbenex.launcher.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovan.dialer.DialerDevice;
import com.cmcm.gl.widget.GLTextView;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.Workspace;
import com.telbenex.launcher.effect.manager.EffectQueue;
import com.telbenex.launcher.menu.setting.SettingSubActivity;
import com.telbenex.launcher.menu.setting.SettingsTest;
import com.telbenex.theme.factory.TransitionFactory;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The display settings' Animations item opens the launcher's effects panel; a page turn picked there is
 * set on the pages, played, run by a swipe between the home pages, kept and read back after a restart; an icons' pick waits while the page turn plays; a
 * folder pick sets the folders' page effect; back closes the panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EffectsSettingTest {

    @Before
    public void setUp() {
        EffectQueue queue = EffectQueue.getInstance();
        while (!queue.isEmpty()) {
            queue.requestStop();
        }
        queue.setMode(0);
        EffectManager.getInstance().setEffectName("no_effect");
        CommonPrefs.getInstance().setWorkspaceTransitionIndex(TransitionFactory.TRANSITION_TYPE_2D_SLIDE);
        // enough apps for a second home page
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (int i = 0; i < 30; i++) {
            ComponentName app = new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main");
            pm.addActivityIfNotPresent(app).nonLocalizedLabel = "App " + i;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(app, filter);
        }
    }

    /** The text view showing the given text under root. */
    private static View viewWithText(View root, String text) {
        if (root instanceof GLTextView && text.equals(String.valueOf(((GLTextView) root).getText()))
                || root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap on the text, through its window (a row takes the tap on its title). */
    private static void tap(View root, String text) {
        DialerDevice.tap(viewWithText(root, text));
    }

    @Test
    public void pickedEffectsAreAppliedAndKept() {
        Activity display = SettingsTest.open(SettingsTest.openSettings(), R.id.setting_view_display_settings,
                SettingSubActivity.class);
        tap(display.findViewById(R.id.lv_setting_sub), display.getString(R.string.setting_animation));
        Intent started = Shadows.shadowOf(display).getNextStartedActivity();
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, started).setup().visible();
        Launcher launcher = controller.get();
        ShadowLooper.idleMainLooper();
        GLEffectsSettingView panel = (GLEffectsSettingView) launcher.findViewById(R.id.effects_setting_view);
        assertTrue(panel.isShowing());

        // the finger pulls the list of page effects up to its last one, resting before it lifts
        View window = launcher.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            long t = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 1270, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 360, 1200, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 360, 850, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 360, 850, 0));
        }
        tap(panel, "Reflection");
        assertSame(TransitionFactory.getTransition(TransitionFactory.TRANSITION_TYPE_TILT, launcher),
                launcher.getWorkspace().getPageEffect());
        assertEquals(TransitionFactory.TRANSITION_TYPE_TILT, CommonPrefs.getInstance().getWorkspaceTransitionIndex());
        // the icons' pick waits while the page turn plays
        tap(panel, launcher.getString(R.string.effects_tab_icon));
        tap(panel, "Scale");
        assertFalse(EffectManager.getInstance().isEffectEnabled());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(EffectManager.getInstance().isEffectEnabled());

        tap(panel, launcher.getString(R.string.effects_tab_folder));
        tap(panel, "Cylinder");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertSame(TransitionFactory.getTransition(TransitionFactory.TRANSITION_TYPE_CYLINDER, launcher),
                launcher.getFolderController().getPager().getThemeBackground());
        assertTrue(EffectQueue.getInstance().isEmpty());

        launcher.onBackPressed();
        assertFalse(panel.isShowing());

        // a finger swipes to the next home page: each frame turns the pages in view as far as they have moved
        Workspace pages = launcher.getWorkspace();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 700, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 450, 700, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_MOVE, 300, 700, 0));
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        window.draw(frame);
        View next = pages.getChildAt(1);
        float moved = 1f * (next.getLeft() - pages.getScrollX()) / pages.getWidth();
        assertTrue(moved > 0 && moved < 1);
        assertEquals(70 * moved, next.getRotationY(), 0.01f);
        window.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 300, 700, 0));
        // the pages snap on, frame by frame, to the next one, which then stands flat
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(frame);
        }
        assertEquals(1, pages.getCurrentPage());
        assertEquals(0f, next.getRotationY(), 0f);

        // after a restart the pages read the pick back
        controller.pause().stop().destroy();
        TransitionFactory.clearCache();
        launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        assertSame(TransitionFactory.getTransition(TransitionFactory.TRANSITION_TYPE_TILT, launcher),
                launcher.getWorkspace().getPageEffect());
        assertSame(LauncherHolder.getInstance().getLauncher(), launcher);
    }
}
