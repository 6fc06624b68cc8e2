package com.telbenex.launcher;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cmcm.gl.view.GLView;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.folder.HideFolderLayout;
import com.telbenex.launcher.gesture.GestureDatabaseHelper;
import com.telbenex.launcher.menu.setting.gesturepassword.LockPatternView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * LH-30: a swipe on the home screen runs the action the user gave that gesture in the gesture settings; the
 * launcher comes with its default actions (a long press on the page opens the menu, LH-29).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GestureTest {

    public static void swipe(Launcher launcher, int x, int fromY, int toY) {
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

    private static MotionEvent twoFingers(long down, long t, int action, int x, int y) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + i * 100;
            coords[i].y = y;
        }
        return MotionEvent.obtain(down, t, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /**
     * LH-24: the default action of a two-finger swipe up opens the hidden-apps folder; with a gesture password set, its
     * apps show once the pattern drawn is the one saved.
     */
    @Test
    public void twoFingersUpOpenTheHiddenApps() {
        StartApp.seedLaunchableApps();
        UpgradeSettings settings = UpgradeSettings.getInstance();
        settings.setHideappEnablePassword(true);
        // as the password screen saves it: the cells' numbers, row by row
        settings.setHideappGesturePasswordPath("0125");
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(page, loc);
        int x = loc[0] + page.getWidth() / 4;
        int y = loc[1] + page.getHeight() * 3 / 4;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        launcher.getDragLayer().dispatchTouchEvent(down);
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        launcher.getDragLayer().dispatchTouchEvent(twoFingers(t, t + 10, pointerDown, x, y));
        launcher.getDragLayer().dispatchTouchEvent(twoFingers(t, t + 30, MotionEvent.ACTION_MOVE, x, y - 100));
        launcher.getDragLayer().dispatchTouchEvent(twoFingers(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 250));
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        launcher.getDragLayer().dispatchTouchEvent(twoFingers(t, t + 60, pointerUp, x, y - 250));
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x, y - 250, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(launcher.isHideFolderVisible());

        HideFolderLayout hidden = launcher.getHideFolderLayout();
        GLView apps = hidden.findViewById(R.id.hidefolder_folder_layout);
        assertEquals(GLView.VISIBLE, hidden.findViewById(R.id.gesture_password_layout).getVisibility());
        assertTrue(apps.getVisibility() != GLView.VISIBLE);
        LockPatternView pattern = (LockPatternView) hidden.findViewById(R.id.pattern_view);
        draw(pattern, 0, 3, 6, 7);
        assertTrue(apps.getVisibility() != GLView.VISIBLE);
        draw(pattern, 0, 1, 2, 5);
        assertEquals(GLView.VISIBLE, apps.getVisibility());
    }

    @After
    public void tearDown() {
        // the settings outlive the test
        UpgradeSettings.getInstance().setHideappEnablePassword(false);
        UpgradeSettings.getInstance().setHideappGesturePasswordPath("");
    }

    private static void draw(LockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + i * 50, action, view.getWidth() * (cell % 3 * 2 + 1) / 6f,
                    view.getHeight() * (cell / 3 * 2 + 1) / 6f, 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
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

        // its "New folder" item closes the menu and puts an empty folder on the page
        launcher.findGLViewById(R.id.menu_item_new_folder).performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(launcher.isMenuShowing());
        boolean folder = false;
        for (int i = 0; i < page.getChildContainer().getChildCount(); i++) {
            folder |= page.getChildContainer().getChildAt(i) instanceof FolderIcon;
        }
        assertTrue(folder);
    }
}
