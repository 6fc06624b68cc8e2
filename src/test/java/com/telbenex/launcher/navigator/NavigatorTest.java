/*
 * Runs the launcher with its frame clock paused and checks three first-run hints: the
 * page-indicator hint, the search hint and the hidden-apps gesture guide. setUp resets the saved
 * flags and installs fifty launchable activities before each test. start() then builds the
 * launcher and lays it out at 720 by 1280 pixels, and play() moves the clock in 16 ms frames. Each
 * test turns on the guides it needs, drives touches or frames, and checks what is visible and what
 * flag was saved. tearDown marks every hint as done again.
 */
package com.telbenex.launcher.navigator;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cmcm.gl.view.GLView;
import com.telbenex.business.sdk.BusinessSdkJobsTest;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.DragTest;
import com.telbenex.launcher.ExtraPageScroller;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.view.HideappGuideGestureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;


import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The first-run hints the launcher shows once its pages are bound, each saved as shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NavigatorTest {

    /**
     * Each hint whose flag is false may show. The hidden-apps guide stays off unless a test
     * enables it, so only its two tests see it.
     */
    @Before
    public void setUp() {
        // frames run as the test's clock moves (the hidden-apps guide loops for as long as it shows)
        ShadowChoreographer.setPaused(true);
        CommonPrefs prefs = CommonPrefs.getInstance();
        prefs.setFastSlipGuideShown(false);
        prefs.setSearchNavigatorShown(false);
        prefs.setHideappGestureGuideEnabled(false);
        // enough apps for three pages, as the page indicator hint asks
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Each of the 50 components gets its own package and a MAIN/LAUNCHER filter, so a query
        // for launcher activities finds it and it takes a slot on the pages.
        for (int i = 0; i < 50; i++) {
            ComponentName cn = new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main");
            ActivityInfo info = pm.addActivityIfNotPresent(cn);
            // nonLocalizedLabel gives each app a distinct label without string resources.
            info.nonLocalizedLabel = "App " + i;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(cn, filter);
        }
    }

    @After
    public void tearDown() {
        // the preferences outlive the test: later launchers start with the hints done
        CommonPrefs.getInstance().setHideappGestureGuideEnabled(false);
        CommonPrefs.getInstance().setFastSlipGuideShown(true);
        CommonPrefs.getInstance().setSearchNavigatorShown(true);
    }

    /**
     * Builds the launcher as the home activity and drains the main looper so queued startup work
     * runs. It then measures and lays out the decor view at exactly 720 by 1280 pixels, the xhdpi
     * size of the 360 by 640 dp qualifier (360 × 2 = 720). play(100) finally runs a few frames so
     * anything animating in on the first layout can start.
     */
    private static Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View root = launcher.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        play(100);
        return launcher;
    }

    /** Runs the frames of the next ms milliseconds, one at a time. */
    private static void play(int ms) {
        // The loop counts in 16 ms steps, so ms is rounded up to whole frames: play(100) runs t =
        // 0, 16, ..., 96, which is seven frames or 112 ms.
        for (int t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Walks from the view up through each parent that is a View and returns false at the first one
     * not VISIBLE. A view inside a hidden container therefore counts as not shown even if its own
     * visibility is VISIBLE. For null the loop runs zero times, and the final check makes a view
     * that was never found count as not shown.
     */
    private static boolean shown(GLView view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return view != null;
    }

    @Test
    public void pageIndicatorHintPlaysOnceAndIsSaved() {
        Launcher launcher = start();
        assertTrue(launcher.getWorkspace().getPageCount() >= 3);
        assertTrue("the hint shows over the pages", launcher.getNavigatorManager().isPending());

        // its hand swipes the home pages over the indicator; the card page left of the first page stays out
        ExtraPageScroller cards = launcher.getWorkspace().getExtraPageScroller();
        assertNotNull(cards);
        boolean pagesMoved = false;
        // 20000 ms in 16 ms steps is 1250 frames. pagesMoved records whether any single frame had
        // the workspace scrolled past the first page. The card state is checked on every frame, so
        // one frame that reveals the card page fails the test.
        for (int t = 0; t < 20000; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pagesMoved |= launcher.getWorkspace().getScrollX() > 0;
            assertEquals(ExtraPageScroller.STATE_HIDDEN, cards.getState());
        }
        assertTrue(pagesMoved);
        // and lets them go: drawn frame by frame, they snap back to the first page
        View root = launcher.getWindow().getDecorView();
        // The bitmap gives draw() a real canvas of the screen's size. Sixty 16 ms frames, each
        // followed by a draw, is about one second for the pages to settle.
        Canvas frame = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(frame);
        }
        // After the snap-back the workspace is at scroll 0, the hint has left the pending state,
        // and its shown flag is saved.
        assertEquals(0, launcher.getWorkspace().getScrollX());
        assertFalse(launcher.getNavigatorManager().isPending());
        assertTrue(CommonPrefs.getInstance().getSwipeGuideShown());

        // A second launcher in the same process reads the saved flag and adds no navigate_tip view
        // to its drag layer.
        Launcher again = start();
        assertNull(again.getDragLayer().findViewById(R.id.navigate_tip));
    }

    @Test
    public void searchHintFollowsTheFirstSearchAndAnyTouchClosesIt() {
        // The search is opened and closed once; the hint comes only after that first close. Idling
        // the looper runs whatever work the hide queued, so the hint view is in the drag layer
        // before it is looked up.
        Launcher launcher = start();
        launcher.getSearchController().show();
        launcher.getSearchController().hide();
        ShadowLooper.idleMainLooper();
        GLView hint = (GLView) launcher.getDragLayer().findViewById(R.id.search_wizard_root);
        assertTrue(shown(hint));
        // The shown flag is checked only after a few frames with the hint on screen.
        play(100);
        assertTrue(CommonPrefs.getInstance().getSearchNavigatorShown());

        // A single ACTION_DOWN at mid-screen is enough to hide the hint; no UP is sent.
        long t = SystemClock.uptimeMillis();
        DragTest.dispatch(launcher, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 600, 0));
        assertFalse(shown(hint));
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 at x = 200 and x = 300 on the same row y, so
     * both fingers move together. down is the gesture's start time and t the event's own time;
     * meta state, buttons, device, edge flags, source and flags are all 0 and both precisions 1.
     */
    private static MotionEvent twoFingers(long down, long t, int action, int y) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 200 + i * 100;
            coords[i].y = y;
        }
        return MotionEvent.obtain(down, t, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void hiddenAppsGuideClosesOnTheTwoFingerSwipeAndOpensThem() {
        // Turns the guide on for this launcher; tearDown turns it off again.
        CommonPrefs.getInstance().setHideappGestureGuideEnabled(true);
        CommonPrefs.getInstance().setFastSlipGuideShown(true); // its hint over the pages, which takes every touch, seen
        Launcher launcher = start();
        HideappGuideGestureView guide = (HideappGuideGestureView) launcher.getDragLayer().findViewById(R.id.gesture_container);
        assertTrue(shown(guide));

        long t = SystemClock.uptimeMillis();
        // the first finger, then the second
        DragTest.dispatch(launcher, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 900, 0));
        // ACTION_POINTER_DOWN combined with index 1 shifted by ACTION_POINTER_INDEX_SHIFT reports
        // the second finger going down, at the same y of 900 as the first.
        DragTest.dispatch(launcher, twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 900));
        // The two moves take both fingers from y 900 to 850 and then to 700, an upward swipe of
        // 200 pixels within 40 ms. No UP is sent before the checks.
        DragTest.dispatch(launcher, twoFingers(t, t + 20, MotionEvent.ACTION_MOVE, 850));
        DragTest.dispatch(launcher, twoFingers(t, t + 40, MotionEvent.ACTION_MOVE, 700));
        ShadowLooper.idleMainLooper();

        // The swipe both ends the guide and opens the hidden-apps folder, and the guide's enabled
        // flag is cleared so it won't come back.
        assertFalse(shown(guide));
        assertTrue(launcher.isHideFolderVisible());
        assertFalse(CommonPrefs.getInstance().isHideappGestureGuideEnabled());
    }

    @Test
    public void anyOtherGestureAsksAndCloseEndsTheGuide() {
        CommonPrefs.getInstance().setHideappGestureGuideEnabled(true);
        CommonPrefs.getInstance().setFastSlipGuideShown(true); // its hint over the pages, which takes every touch, seen
        Launcher launcher = start();
        HideappGuideGestureView guide = (HideappGuideGestureView) launcher.getDragLayer().findViewById(R.id.gesture_container);
        long t = SystemClock.uptimeMillis();
        // A one-finger drag from (300, 900) to (320, 700) over 500 ms, ended with UP, is not the
        // two-finger gesture. So instead of opening the hidden apps, the launcher shows a dialog.
        DragTest.dispatch(launcher, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 900, 0));
        DragTest.dispatch(launcher, MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 320, 700, 0));
        DragTest.dispatch(launcher, MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 320, 700, 0));
        ShadowLooper.idleMainLooper();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        play(100); // its window is laid out on the next frames
        // Tapping the negative button ends the guide just as the swipe does, clearing its flag,
        // but the hidden folder stays closed.
        BusinessSdkJobsTest.tap(launcher, dialog.findViewById(R.id.btn_negative));

        assertFalse(shown(guide));
        assertFalse(launcher.isHideFolderVisible());
        assertFalse(CommonPrefs.getInstance().isHideappGestureGuideEnabled());
    }
}
