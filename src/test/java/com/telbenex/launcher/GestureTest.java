package com.telbenex.launcher;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.cmcm.gl.view.GLView;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.extrascreen.ExtraScreenTest;
import com.telbenex.launcher.folder.HideFolderLayout;
import com.telbenex.launcher.gesture.GestureDatabaseHelper;
import com.telbenex.launcher.menu.setting.gesturepassword.LockPatternView;
import com.telbenex.theme.ThemeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A swipe on the home screen runs the action the user gave that gesture in the gesture settings; the
 * launcher comes with its default actions (a long press on the page opens the menu).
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
            DragTest.dispatch(launcher, ev);
            ev.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0);
        DragTest.dispatch(launcher, up);
        up.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** Two fingers go down at (x, y) and spread to the right, move by dy while their spread becomes spreadTo, and lift. */
    private static void twoFingers(Launcher launcher, int x, int y, int dy, int spread, int spreadTo) {
        long t = SystemClock.uptimeMillis();
        DragTest.dispatch(launcher, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        DragTest.dispatch(launcher, twoFingers(t, t + 10, pointerDown, x, y, spread));
        DragTest.dispatch(launcher, twoFingers(t, t + 30, MotionEvent.ACTION_MOVE, x, y + dy * 2 / 5,
                (spread + spreadTo) / 2));
        DragTest.dispatch(launcher, twoFingers(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, spreadTo));
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        DragTest.dispatch(launcher, twoFingers(t, t + 60, pointerUp, x, y + dy, spreadTo));
        DragTest.dispatch(launcher, MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    private static MotionEvent twoFingers(long down, long t, int action, int x, int y, int spread) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + i * spread;
            coords[i].y = y;
        }
        return MotionEvent.obtain(down, t, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /**
     * The default action of a two-finger swipe up opens the hidden-apps folder; with a gesture password set, its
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
        twoFingers(launcher, x, y, -250, 100, 100);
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
        // back closes it, and the home screen takes touches again
        launcher.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(launcher.isHideFolderVisible());
        DragTest.tap(launcher, HomeScreenTest.findIcon(launcher, "Music"));
        assertEquals("com.example.music", Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * A pinch runs the action saved for it: pinching in by default the screen manager, out the user's pick; as
     * the page swipes, also once a folder has opened and closed.
     */
    @Test
    public void pinchesRunTheirSavedActions() {
        StartApp.seedLaunchableApps();
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        GestureDatabaseHelper.saveAction(launcher, 1, "All apps", "cmcm://101");
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(page, loc);
        int x = loc[0] + page.getWidth() / 4;
        int y = loc[1] + page.getHeight() * 3 / 4;
        // after a folder opened and closed with back
        DragTest.tap(launcher, FolderTest.makeFolder(launcher));
        launcher.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        twoFingers(launcher, x, y, 0, 100, 300);
        AlertDialog apps = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(apps.isShowing());
        apps.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(launcher.isInEditMode());

        twoFingers(launcher, x, y, 0, 300, 100);
        assertTrue(launcher.isInEditMode());
        // and a drag to the right on the first page pulls in the card page
        launcher.onBackPressed();
        assertEquals(android.view.View.VISIBLE, ExtraScreenTest.swipeInCards(launcher).getVisibility());
    }

    /**
     * Screen management from the menu: a page is added, the empty one deleted, a page with icons kept; back
     * leaves it, and the pages are as many after a restart.
     */
    @Test
    public void screenManagerAddsAPageAndDeletesAnEmptyOne() {
        StartApp.seedLaunchableApps();
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        Launcher launcher = c.get();
        ShadowLooper.idleMainLooper();
        Workspace workspace = launcher.getWorkspace();
        int pages = workspace.getPageCount();
        launcher.showMenu("test");
        ShadowLooper.idleMainLooper();
        DragTest.tap(launcher, launcher.findGLViewById(R.id.menu_item_screen_management));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(launcher.isInEditMode());

        // the first page holds icons: it stays
        DragTest.tap(launcher, launcher.findGLViewById(R.id.screen_manager_delete));
        assertEquals(launcher.getString(R.string.screen_manager_not_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(pages, workspace.getPageCount());
        DragTest.tap(launcher, launcher.findGLViewById(R.id.screen_manager_add));
        DragTest.tap(launcher, launcher.findGLViewById(R.id.screen_manager_add));
        assertEquals(pages + 2, workspace.getPageCount());
        DragTest.tap(launcher, launcher.findGLViewById(R.id.screen_manager_delete));
        assertEquals(pages + 1, workspace.getPageCount());

        launcher.onBackPressed();
        assertFalse(launcher.isInEditMode());
        assertEquals(GLView.GONE, launcher.findGLViewById(R.id.screen_manager_bar).getVisibility());
        c.pause().stop().destroy();
        LauncherHolder.getInstance().getModel().forceReload(false);
        launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        assertEquals(pages + 1, launcher.getWorkspace().getPageCount());
    }

    @After
    public void tearDown() {
        WeatherAlertWidgetTest.applyTheme(3, null);
        ShadowMediaPlayer.setCreateListener(null);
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

    /** Screen management under a theme package with its own screen and click sound (its files unpacked as the theme service does). */
    private static ShadowMediaPlayer[] applyPackageTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName screen = new ComponentName("com.example.theme.ocean", "com.example.theme.ocean.Settings");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);
        File dir = new File(app.getFilesDir(), "Launcher/com.example.theme.ocean");
        dir.mkdirs();
        File click = new File(dir, "click.ogg");
        new FileOutputStream(click).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(click.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(100, 0));
        assertTrue(WeatherAlertWidgetTest.applyTheme(2, dir.getAbsolutePath()));
        ThemeManager.getInstance().setCurrentTheme(screen.getPackageName());
        UpgradeSettings.getInstance().setThemeSoundEffect(true); // the display settings' theme sounds
        final ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
        return played;
    }

    @Test
    public void swipeUpRunsTheActionChosenForIt() throws Exception {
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

        ShadowMediaPlayer[] clickSound = applyPackageTheme();
        // a long press on the page's empty space opens the launcher's menu (its default action)
        DragTest.touch(launcher, MotionEvent.ACTION_DOWN, new int[]{x, y});
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        DragTest.touch(launcher, MotionEvent.ACTION_UP, new int[]{x, y});
        assertTrue(launcher.isMenuShowing());

        // its "New folder" item closes the menu and puts an empty folder on the page; under the theme the tap
        // plays the theme's click sound and stays in the launcher
        DragTest.tap(launcher, launcher.findGLViewById(R.id.menu_item_new_folder));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(launcher.isMenuShowing());
        // played to its end and let go
        assertEquals(ShadowMediaPlayer.State.END, clickSound[0].getState());
        assertNull(Shadows.shadowOf(launcher).getNextStartedActivity());
        boolean folder = false;
        for (int i = 0; i < page.getChildContainer().getChildCount(); i++) {
            folder |= page.getChildContainer().getChildAt(i) instanceof FolderIcon;
        }
        assertTrue(folder);
    }
}
