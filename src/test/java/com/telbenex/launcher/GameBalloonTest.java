package com.telbenex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.cmcm.gl.view.GLView;
import com.telbenex.business.sdk.BusinessSdkJobsTest;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.customitem.AlertClockAppWidget;
import com.telbenex.launcher.h5game.H5GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The game balloon over the clock widget of the top row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameBalloonTest {

    @Before
    public void setUp() {
        CommonPrefs.getInstance().setBalloonEnabled(true); // the preferences outlive a test
    }

    private static GLView balloon(Launcher launcher) {
        return (GLView) launcher.getDragLayer().findViewById(R.id.iv_balloon);
    }

    private static void touch(Launcher launcher, long down, long at, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(down, at, action, x, y, 0);
        DragTest.dispatch(launcher, ev);
        ev.recycle();
    }

    /** The finger goes down where the view shows and stays there until its long press; the point of the drag layer. */
    private static int[] press(Launcher launcher, GLView view, long t) {
        int[] at = new int[2];
        int[] layer = new int[2];
        view.getLocationInWindow(at);
        launcher.getDragLayer().getLocationInWindow(layer);
        at = new int[]{at[0] - layer[0] + 10, at[1] - layer[1] + 10};
        touch(launcher, t, t, MotionEvent.ACTION_DOWN, at[0], at[1]);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        return at;
    }

    /** Long press on the item, then drag it to "Remove" and let go. */
    private static void dragToRemove(Launcher launcher, GLView view) {
        long t = SystemClock.uptimeMillis();
        press(launcher, view, t);
        assertTrue(launcher.isDragInProgress());
        int[] at = new int[2];
        GLView remove = launcher.getDropTargetBar().getDeleteTarget();
        launcher.getDragLayer().getLocationInDragLayer(remove, at);
        touch(launcher, t, t + 100, MotionEvent.ACTION_MOVE, at[0] + remove.getWidth() / 2, at[1] + remove.getHeight() / 2);
        touch(launcher, t, t + 200, MotionEvent.ACTION_UP, at[0] + remove.getWidth() / 2, at[1] + remove.getHeight() / 2);
        ShadowLooper.idleMainLooper();
    }

    /** A short slow swipe that springs back to the same page. */
    private static void swipeBack(Launcher launcher) {
        float x = launcher.getWorkspace().getWidth() / 2f;
        float y = launcher.getWorkspace().getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(launcher, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(launcher, t, t + 500, MotionEvent.ACTION_MOVE, x - 60, y);
        assertFalse(balloon(launcher).isShown());
        touch(launcher, t, t + 1000, MotionEvent.ACTION_UP, x - 60, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void balloonOverTheClockOpensAGameHidesOnSwipesAndDragsAndStaysRemoved() {
        ActivityController<Launcher> c = WeatherWidgetTest.start();
        Launcher launcher = c.get();
        // the first run's shortcut in the top-left cell goes, so the clock widget takes the top row
        dragToRemove(launcher, launcher.getWorkspace().getScreenWithId(0).getChildContainer().getChildAt(0));
        assertFalse(balloon(launcher).isShown());
        WeatherWidgetTest.placeFromMenu(launcher, 0);
        GLView widget = launcher.getWeatherWidget();
        AlertClockAppWidget info = (AlertClockAppWidget) widget.getTag();
        assertEquals(0, info.cellX);
        assertEquals(0, info.cellY);
        assertEquals(4, info.spanX);
        assertTrue(balloon(launcher).isShown());

        swipeBack(launcher);
        assertTrue(balloon(launcher).isShown());

        // a drag of the widget hides it until the widget is let go
        long t = SystemClock.uptimeMillis();
        int[] at = press(launcher, widget, t);
        assertFalse(balloon(launcher).isShown());
        touch(launcher, t, t + 100, MotionEvent.ACTION_UP, at[0], at[1]);
        ShadowLooper.idleMainLooper();
        assertTrue(balloon(launcher).isShown());

        BusinessSdkJobsTest.tap(launcher, balloon(launcher)); // where it shows, over the widget's top edge
        Intent game = shadowOf(launcher).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getStringExtra("url").startsWith("https://html5.gamedistribution.com/"));

        t = SystemClock.uptimeMillis();
        at = press(launcher, balloon(launcher), t);
        touch(launcher, t, t + 600, MotionEvent.ACTION_UP, at[0], at[1]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the dialog's enter animation
        BusinessSdkJobsTest.tap(launcher, ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // its exit animation
        assertFalse(balloon(launcher).isShown());

        c.pause().stop().destroy();
        LauncherHolder.getInstance().getModel().forceReload(false);
        Launcher again = WeatherWidgetTest.start().get();
        assertTrue(again.getWeatherWidget() != null);
        assertFalse(balloon(again).isShown());
    }

    /** The placed widget is long-pressed and dragged to "Remove": it leaves the page and the database. */
    @Test
    public void clockWidgetDraggedToRemoveLeavesTheDatabase() {
        ActivityController<Launcher> c = WeatherWidgetTest.start();
        Launcher launcher = c.get();
        WeatherWidgetTest.placeFromMenu(launcher, 0);
        dragToRemove(launcher, launcher.getWeatherWidget());
        assertNull(launcher.getWeatherWidget());

        c.pause().stop().destroy();
        LauncherHolder.getInstance().getModel().forceReload(false);
        assertNull(WeatherWidgetTest.start().get().getWeatherWidget());
    }
}
