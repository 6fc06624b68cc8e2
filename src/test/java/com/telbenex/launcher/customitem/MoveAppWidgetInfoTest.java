package com.telbenex.launcher.customitem;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLTextView;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.ComponentItemInfo;
import com.telbenex.launcher.DragTest;
import com.telbenex.launcher.GLLauncherAppWidgetHostView;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherSettings;
import com.telbenex.launcher.R;
import com.telbenex.launcher.Workspace;
import com.telbenex.launcher.move.MoveDesktopTest;
import com.telbenex.launcher.view.CustomAlertDialog;
import com.welrovan.dialer.DialerDevice;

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

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A widget of the launcher used before (Huawei's, read from its favorites provider on the first start) moves
 * in as a placeholder at its page, cell and size, read back from the database; a tap opens the widget picker; its
 * delete button asks first, and confirming takes it off the page and out of the database, and its emptied page away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoveAppWidgetInfoTest {
    private static final ComponentName CLOCK = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");

    /** The previous launcher's favorites: a 4x2 clock widget on its page 3 and a 2x2 one on its page 5. */
    public static class FavoritesProvider extends MoveDesktopTest.FavoritesProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "intent", "title", "icon", "iconPackage",
                    "iconResource", "container", "itemType", "screen", "cellX", "cellY", "spanX", "spanY",
                    "appWidgetId", "appWidgetProvider"});
            c.addRow(new Object[]{20, null, null, null, null, null, -100, 4, 3, 0, 1, 4, 2, 9,
                    CLOCK.flattenToString()});
            c.addRow(new Object[]{21, null, null, null, null, null, -100, 4, 5, 2, 2, 2, 2, 8,
                    CLOCK.flattenToString()});
            return c;
        }
    }

    @After
    public void tearDown() {
        CommonPrefs.getInstance().setMoveModeValue(0);
    }

    private static int savedPlaceholders() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherSettings.FavoritesContract.CONTENT_URI, null, "itemType = ?", new String[]{"102"}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** The first start, the clock's provider installed: the launcher with the clock's placeholder. */
    private static ActivityController<Launcher> startWithPlaceholder() {
        MoveDesktopTest.usedBefore(FavoritesProvider.class);
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = CLOCK;
        clock.label = "Clock";
        Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(clock);

        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        ShadowLooper.idleMainLooper();
        while (Shadows.shadowOf(c.get()).getNextStartedActivity() != null) {
            // what the start opened is not this job's
        }
        return c;
    }

    /** The user's swipe to the left on the page: the next page comes. */
    public static void swipeToNextPage(Launcher launcher) {
        int y = launcher.getWorkspace().getHeight() / 2;
        DragTest.swipe(launcher, y, 600, 560, 360, 160, 160);
        // the pages snap on as frames are drawn
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Canvas frame = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        launcher.getDragLayer().draw(frame);
        launcher.getDragLayer().draw(frame);
    }

    private static String text(GLView placeholder) {
        return ((GLTextView) placeholder.findViewById(R.id.tv_add)).getText().toString();
    }

    @Test
    public void movedWidgetsShowAsPlaceholdersThatPickOrDelete() {
        Launcher launcher = startWithPlaceholder().get();
        Workspace pages = launcher.getWorkspace();
        assertEquals(2, pages.getPageCount());
        assertEquals(2, savedPlaceholders());
        // placeholders wider than a cell show a title naming the widget
        GLView first = pages.getScreenWithId(0).getChildAt(0, 1);
        GLView big = pages.getScreenWithId(1).getChildAt(2, 2);
        MoveAppWidgetInfo info = (MoveAppWidgetInfo) first.getTag();
        assertEquals(CLOCK, info.provider);
        assertEquals(4, info.spanX);
        assertEquals(2, info.spanY);
        assertEquals(String.format(launcher.getString(R.string.move_widget_icon_title), "Clock"), text(first));
        assertEquals(String.format(launcher.getString(R.string.move_widget_icon_title), "Clock"), text(big));

        DragTest.tap(launcher, first.findViewById(R.id.gll_add));
        Intent picker = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, picker.getAction());

        // on the second page the user taps the big one's "x" and cancels: it stays
        swipeToNextPage(launcher);
        assertEquals(1, pages.getCurrentPage());
        DragTest.tap(launcher, big.findViewById(R.id.giv_del));
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        DialerDevice.tap(dialog.findViewById(R.id.btn_negative));
        assertFalse(dialog.isShowing());
        assertSame(big, pages.getScreenWithId(1).getChildAt(2, 2));

        // then taps it again and confirms: it goes, and so does its emptied page
        DragTest.tap(launcher, big.findViewById(R.id.giv_del));
        dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        DialerDevice.tap(dialog.findViewById(R.id.btn_positive));
        assertNull(big.getParent());
        assertEquals(1, savedPlaceholders());
        assertEquals(1, pages.getPageCount());
        assertEquals(0, pages.getCurrentPage());
        assertSame(first, pages.getScreenWithId(0).getChildAt(0, 1));
    }

    /** The widget picked for the placeholder is bound at the launcher's host, takes its cells and stays after a restart. */
    @Test
    public void pickedWidgetTakesThePlaceholdersPlaceAndStays() {
        ActivityController<Launcher> c = startWithPlaceholder();
        Launcher launcher = c.get();
        GLView placeholder = launcher.getWorkspace().getScreenWithId(0).getChildAt(0, 1);
        // the user leaves the picker first: the placeholder stays
        DragTest.tap(launcher, placeholder.findViewById(R.id.gll_add));
        Intent picker = Shadows.shadowOf(launcher).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(launcher).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertSame(placeholder, launcher.getWorkspace().getScreenWithId(0).getChildAt(0, 1));

        // then picks the clock, which the system's picker binds to the id it was given
        DragTest.tap(launcher, placeholder.findViewById(R.id.gll_add));
        picker = Shadows.shadowOf(launcher).getNextStartedActivityForResult().intent;
        int id = picker.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        Shadows.shadowOf(AppWidgetManager.getInstance(launcher)).bindAppWidgetId(id, CLOCK);
        Shadows.shadowOf(launcher).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        GLView widget = launcher.getWorkspace().getScreenWithId(0).getChildAt(0, 1);
        assertTrue(widget instanceof GLLauncherAppWidgetHostView);
        assertEquals(CLOCK, ((ComponentItemInfo) widget.getTag()).providerName);
        assertEquals(4, ((ComponentItemInfo) widget.getTag()).spanX);
        assertEquals(1, savedPlaceholders());

        c.pause().stop().destroy();
        LauncherHolder.getInstance().getModel().forceReload(false);
        launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        widget = launcher.getWorkspace().getScreenWithId(0).getChildAt(0, 1);
        assertTrue(widget instanceof GLLauncherAppWidgetHostView);
        assertEquals(id, ((ComponentItemInfo) widget.getTag()).appWidgetId);
    }
}
