package com.telbenex.launcher;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.view.splash.SplashSurfaceViewTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A long press drags an icon; let go on a free cell of a page or the dock it moves there (saved, kept after a
 * restart), on another icon the two make a folder, on "Remove" a folder leaves the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DragTest {

    @Before
    public void setUp() {
        StartApp.seedLaunchableApps();
    }

    private static ActivityController<Launcher> start() {
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        ShadowLooper.idleMainLooper();
        return c;
    }

    private static int[] center(Launcher launcher, GLView view) {
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(view, loc);
        return new int[]{loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2};
    }

    static void touch(Launcher launcher, int action, int[] p) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, p[0], p[1], 0);
        dispatch(launcher, ev);
        ev.recycle();
    }

    /** A finger's event at a point of the drag layer, through the window, once the cold start's splash has ended. */
    public static void dispatch(Launcher launcher, MotionEvent ev) {
        SplashSurfaceViewTest.awaitEnd(launcher);
        int[] at = new int[2];
        launcher.getDragLayer().getLocationInWindow(at);
        ev.offsetLocation(at[0], at[1]);
        launcher.getWindow().getDecorView().dispatchTouchEvent(ev);
    }

    /** A finger's drag along the row at y through the points xs, 100 ms apart: down at the first, up at the last. */
    public static void swipe(Launcher launcher, int y, int... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + i * 100, action, xs[i], y, 0);
            dispatch(launcher, ev);
            ev.recycle();
        }
    }

    /** A finger's tap on the view's centre. */
    public static void tap(Launcher launcher, GLView view) {
        int[] p = center(launcher, view);
        touch(launcher, MotionEvent.ACTION_DOWN, p);
        touch(launcher, MotionEvent.ACTION_UP, p);
        ShadowLooper.idleMainLooper();
    }

    /** The finger goes down on the view and stays there until its long press starts a drag. */
    private static void longPress(Launcher launcher, GLView view) {
        touch(launcher, MotionEvent.ACTION_DOWN, center(launcher, view));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        assertTrue(launcher.isDragInProgress());
    }

    /** Long press on the view, then drag it to the point and let go. */
    static void drag(Launcher launcher, GLView view, int[] to) {
        int[] from = center(launcher, view);
        longPress(launcher, view);
        touch(launcher, MotionEvent.ACTION_MOVE, new int[]{(from[0] + to[0]) / 2, (from[1] + to[1]) / 2});
        touch(launcher, MotionEvent.ACTION_MOVE, to);
        touch(launcher, MotionEvent.ACTION_UP, to);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void iconMovesToAFreeCellAndStaysThere() {
        ActivityController<Launcher> c = start();
        Launcher launcher = c.get();
        BubbleTextView maps = HomeScreenTest.findIcon(launcher, "Maps");
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        int[] cell = new int[2];
        cell[0] = 2;
        cell[1] = 3;
        assertFalse(page.isOccupied(2, 3));
        int[] target = new int[2];
        page.cellToPoint(2, 3, target);
        int[] pageLoc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(page, pageLoc);
        drag(launcher, maps, new int[]{pageLoc[0] + target[0] + page.getCellWidth() / 2,
                pageLoc[1] + target[1] + page.getCellHeight() / 2});

        ShortcutInfo info = (ShortcutInfo) maps.getTag();
        assertEquals(2, info.cellX);
        assertEquals(3, info.cellY);
        assertTrue(page.getChildAt(2, 3) == maps);

        c.pause().stop().destroy();
        LauncherHolder.getInstance().getModel().forceReload(false);
        ActivityController<Launcher> c2 = start();
        Launcher again = c2.get();
        ShortcutInfo reloaded = (ShortcutInfo) HomeScreenTest.findIcon(again, "Maps").getTag();
        assertEquals(2, reloaded.cellX);
        assertEquals(3, reloaded.cellY);

        // a dock icon goes to the page, and Maps takes its place in the dock (kept after a restart too)
        BubbleTextView calendar = HomeScreenTest.findIcon(again, "Calendar");
        int dockCell = ((ShortcutInfo) calendar.getTag()).cellX;
        CellLayout dock = again.getHotseat().getLayout();
        int[] dockPoint = new int[2];
        dock.cellToPoint(dockCell, 0, dockPoint);
        int[] dockLoc = new int[2];
        again.getDragLayer().getLocationInDragLayer(dock, dockLoc);
        page = again.getWorkspace().getScreenWithId(0);
        page.cellToPoint(3, 3, target);
        again.getDragLayer().getLocationInDragLayer(page, pageLoc);
        drag(again, calendar, new int[]{pageLoc[0] + target[0] + page.getCellWidth() / 2,
                pageLoc[1] + target[1] + page.getCellHeight() / 2});
        drag(again, HomeScreenTest.findIcon(again, "Maps"), new int[]{dockLoc[0] + dockPoint[0] + dock.getCellWidth() / 2,
                dockLoc[1] + dockPoint[1] + dock.getCellHeight() / 2});
        c2.pause().stop().destroy();
        LauncherHolder.getInstance().getModel().forceReload(false);
        Launcher third = start().get();
        assertEquals(ItemInfo.CONTAINER_HOTSEAT, ((ShortcutInfo) HomeScreenTest.findIcon(third, "Maps").getTag()).container);
        assertEquals(ItemInfo.CONTAINER_DESKTOP, ((ShortcutInfo) HomeScreenTest.findIcon(third, "Calendar").getTag()).container);
    }

    @Test
    public void iconOnIconMakesAFolderAndRemoveTakesItAway() {
        Launcher launcher = start().get();
        BubbleTextView maps = HomeScreenTest.findIcon(launcher, "Maps");
        BubbleTextView notes = HomeScreenTest.findIcon(launcher, "Notes");
        drag(launcher, maps, center(launcher, notes));

        assertNull(HomeScreenTest.findIcon(launcher, "Maps"));
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        FolderIcon folderIcon = null;
        for (int i = 0; i < page.getChildContainer().getChildCount(); i++) {
            if (page.getChildContainer().getChildAt(i) instanceof FolderIcon) {
                folderIcon = (FolderIcon) page.getChildContainer().getChildAt(i);
            }
        }
        FolderInfo folder = folderIcon.getFolderInfo();
        assertEquals(2, folder.items.size());
        assertEquals(folder, LauncherHolder.getInstance().getModel().findFolder(folder.items.get(0)));

        int[] remove = center(launcher, launcher.getDropTargetBar().getDeleteTarget());
        // the bar shows only while dragging: drag and drop on it
        longPress(launcher, folderIcon);
        remove = center(launcher, launcher.getDropTargetBar().getDeleteTarget());
        touch(launcher, MotionEvent.ACTION_MOVE, remove);
        touch(launcher, MotionEvent.ACTION_UP, remove);
        ShadowLooper.idleMainLooper();
        // a folder with apps asks first
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(LauncherHolder.getInstance().getModel().getFolder(folder.id));
        // its apps are back on the pages
        assertTrue(HomeScreenTest.findIcon(launcher, "Maps") != null && HomeScreenTest.findIcon(launcher, "Notes") != null);
    }
}
