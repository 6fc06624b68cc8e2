package com.telbenex.launcher;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.telbenex.launcher.gesture.GestureDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * LH-30: a swipe on the home screen runs the action the user gave that gesture in the gesture settings; the
 * launcher comes with its default actions (a long press on the page opens the menu, LH-29).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GestureTest {

    private static void swipe(Launcher launcher, int x, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        int[] ys = {fromY, (fromY + toY) / 2, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 3; i++) {
            MotionEvent ev = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            launcher.getDragLayer().dispatchTouchEvent(ev);
            ev.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0);
        launcher.getDragLayer().dispatchTouchEvent(up);
        up.recycle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void swipeUpRunsTheActionChosenForIt() {
        StartApp.seedLaunchableApps();
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // the defaults: pinch in opens the screen manager, a swipe down the search
        assertEquals("cmcm://113", GestureDatabaseHelper.getAction(launcher, 0, true).intent);
        assertEquals("cmcm://108", GestureDatabaseHelper.getAction(launcher, 6, true).intent);
        assertNull(ShadowDialog.getLatestDialog());

        GestureDatabaseHelper.saveAction(launcher, 7, "All apps", "cmcm://101");
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(page, loc);
        // from an empty part of the page upwards
        int x = loc[0] + page.getWidth() / 2;
        int y = loc[1] + page.getHeight() * 3 / 4;
        swipe(launcher, x, y, y - page.getHeight() / 3);

        AlertDialog apps = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(apps.isShowing());
        assertEquals(10, apps.getListView().getAdapter().getCount());
        apps.dismiss();

        // a long press on the page's empty space opens the launcher's menu (its default action)
        assertTrue(page.performLongClick());
        ShadowLooper.idleMainLooper();
        assertTrue(launcher.isMenuShowing());
    }
}
