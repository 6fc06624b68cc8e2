package com.telbenex.launcher.customitem;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLTextView;
import com.telbenex.launcher.CellLayout;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.view.CustomAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * LH-34: the placeholder of a widget moved from another launcher: a tap opens the widget picker; its delete
 * button asks first, and confirming takes it off the page. Nothing in the first commit makes the placeholder
 * (the desktop move brings no widgets), so the test puts it on the running launcher's first page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoveAppWidgetInfoTest {

    @Test
    public void tapPicksTheWidgetAndDeleteAsksFirst() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        ShadowLooper.idleMainLooper();
        while (Shadows.shadowOf(launcher).getNextStartedActivity() != null) {
            // what the start opened is not this job's
        }

        ComponentName provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        AppWidgetProviderInfo providerInfo = new AppWidgetProviderInfo();
        providerInfo.provider = provider;
        providerInfo.label = "Clock";
        MoveAppWidgetInfo info = new MoveAppWidgetInfo(7, provider, providerInfo);
        info.container = ItemInfo.CONTAINER_DESKTOP;
        info.screenId = 0;
        info.cellX = 2;
        info.cellY = 1;
        GLView view = info.createView(launcher, LauncherHolder.getInstance().getThemeResolver());
        CellLayout page = launcher.getWorkspace().getParentCellLayout(info);
        assertTrue(page.addViewToCellLayout(view, -1, -1, new CellLayout.LayoutParams(2, 1, 2, 1), true));
        assertEquals(String.format(launcher.getString(R.string.move_widget_icon_title), "Clock"),
                ((GLTextView) view.findViewById(R.id.tv_add)).getText().toString());

        view.findViewById(R.id.gll_add).performClick();
        Intent picker = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, picker.getAction());

        view.findViewById(R.id.giv_del).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(view.getParent() != null);
        dialog.findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertNull(view.getParent());
    }
}
