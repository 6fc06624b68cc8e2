package com.telbenex.launcher.modify_icon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.DensityScaler;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.view.splash.SplashSurfaceViewTest;
import com.telbenex.launcher.menu.MenuHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The settings' icon size item opens the launcher's slider; a step saves the size and redraws the icons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ModifyAppIconViewTest {

    @Before
    public void setUp() {
        UpgradeSettings.getInstance().setDisplayAppIconSize(2);
    }

    @After
    public void tearDown() {
        // the stored size outlives the test (one store for all)
        UpgradeSettings.getInstance().setDisplayAppIconSize(2);
    }

    /** A finger's event at (x, y) of the view, through its window. */
    private static void touch(View v, int action, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** The launcher with its icon size panel open, as the settings' item opens it: it sends the launcher this intent. */
    private static Launcher openIconSizePanel() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        Launcher launcher = controller.get();
        Intent intent = MenuHelper.createAnimationSettingIntent(launcher);
        intent.putExtra("show_modify_icon_text_view", true);
        controller.newIntent(intent);
        ShadowLooper.idleMainLooper();
        return launcher;
    }

    /** The finger drags the thumb from the middle tick right by {@code share} of the slider's width and lets go there. */
    private static void dragThumb(Launcher launcher, View seekbar, float share) {
        seekbar.draw(new Canvas(Bitmap.createBitmap(seekbar.getWidth(), seekbar.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = seekbar.getWidth() / 2f;
        float y = launcher.getResources().getDrawable(R.drawable.modify_icon_thumb).getIntrinsicHeight() / 2f;
        SplashSurfaceViewTest.awaitEnd(launcher);
        touch(seekbar, MotionEvent.ACTION_DOWN, x, y);
        touch(seekbar, MotionEvent.ACTION_MOVE, x + seekbar.getWidth() * share, y);
        touch(seekbar, MotionEvent.ACTION_UP, x + seekbar.getWidth() * share, y);
    }

    @Test
    public void draggingTheSliderOneStepSavesTheBiggerIconSize() {
        Launcher launcher = openIconSizePanel();
        View panel = launcher.findViewById(R.id.modify_icon_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        View seekbar = panel.findViewById(R.id.seekbar);
        assertTrue(seekbar.getWidth() > 0);
        int sizeBefore = DensityScaler.getInstance().getIconSize();

        // The thumb sits on the middle tick (index 2): drag it a little more than one step right.
        dragThumb(launcher, seekbar, 0.3f);

        assertEquals(3, UpgradeSettings.getInstance().getDisplayAppIconSize());
        assertTrue(DensityScaler.getInstance().getIconSize() > sizeBefore);
        View mark = panel.findViewById(R.id.modify_icon_mark);
        assertEquals(View.VISIBLE, mark.getVisibility());

        // The model reloads, the icons are drawn again and the loading mark goes; then back closes the panel.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals(View.INVISIBLE, mark.getVisibility());
        launcher.onBackPressed();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void draggingPastTheEndOfTheSliderSavesTheBiggestIconSize() {
        Launcher launcher = openIconSizePanel();
        View seekbar = launcher.findViewById(R.id.modify_icon_view).findViewById(R.id.seekbar);
        int sizeBefore = DensityScaler.getInstance().getIconSize();

        // The thumb on the middle tick is dragged right, on past the slider's end, and let go there.
        dragThumb(launcher, seekbar, 1f);

        // The last tick, XL: the biggest icons.
        assertEquals(4, UpgradeSettings.getInstance().getDisplayAppIconSize());
        assertTrue(DensityScaler.getInstance().getIconSize() > sizeBefore);
    }
}
