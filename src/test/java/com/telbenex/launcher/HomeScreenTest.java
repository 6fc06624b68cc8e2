/*
 * Robolectric tests that start the launcher as the home activity over apps seeded before each
 * test, then read its pages and dock, tap icons and restart it. start() builds the activity and
 * findIcon finds an icon by its label text; the tests read the icon's tag or send taps to it. The
 * restart test ends the first activity and reloads the model held by LauncherHolder, which
 * outlives the activity, so the second start must find the same item rows.
 */
package com.telbenex.launcher;

import android.app.Dialog;
import android.content.Intent;

import com.cmcm.gl.view.GLView;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.BusinessSdkJobsTest;
import com.telbenex.launcher.view.splash.SplashSurfaceViewTest;
import com.telbenex.launcher.wallpaper.PersonalizationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The home screen shows the device's apps as icons with labels, on the pages and the dock; a tap starts the
 * app; the layout is kept in the launcher's database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenTest {

    @Before
    public void setUp() {
        // Seeding runs before every test, so each start() meets the same app list, which the
        // counts in the first test depend on.
        StartApp.seedLaunchableApps();
    }

    /**
     * Returns the controller rather than the activity so a test can later drive pause, stop and
     * destroy, or add visible().
     */
    static ActivityController<Launcher> start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        return Robolectric.buildActivity(Launcher.class, intent).setup();
    }

    /**
     * Pages are looked up by id i for i from 0 to the page count minus one, so page ids are taken
     * to match page indexes; the dock is searched last. Returns the first match, or null when no
     * label matches, so callers that chain getTag() need the label present.
     */
    static BubbleTextView findIcon(Launcher launcher, String label) {
        java.util.ArrayList<CellLayout> layouts = new java.util.ArrayList<CellLayout>();
        for (int i = 0; i < launcher.getWorkspace().getPageCount(); i++) {
            layouts.add(launcher.getWorkspace().getScreenWithId(i));
        }
        layouts.add(launcher.getHotseat().getLayout());
        for (CellLayout layout : layouts) {
            ShortcutAndWidgetContainer c = layout.getChildContainer();
            for (int i = 0; i < c.getChildCount(); i++) {
                GLView child = c.getChildAt(i);
                // contentEquals compares the characters of the CharSequence label, so a styled
                // label still matches the plain string. Only direct children are checked, so icons
                // inside folders are not found.
                if (child instanceof BubbleTextView && label.contentEquals(((BubbleTextView) child).getText())) {
                    return (BubbleTextView) child;
                }
            }
        }
        return null;
    }

    @Test
    public void appsShowAsIconsWithLabelsOnPagesAndDock() {
        Launcher launcher = start().get();
        CellLayout dock = launcher.getHotseat().getLayout();
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        assertEquals(DisplayConfig.DOCK_CELLS, dock.getItemCount());
        // the seeded apps not in the dock, then the launcher's own item
        assertEquals(10 - DisplayConfig.DOCK_CELLS + 1, page.getItemCount());
        assertNotNull(findIcon(launcher, "DIY"));
        BubbleTextView phone = findIcon(launcher, "Phone");
        assertNotNull(phone);
        assertNotNull(phone.getIcon());
    }

    @Test
    public void tapOnIconStartsItsApp() {
        // With consent unset, the cold start shows the splash and then the policy dialog, which
        // must be agreed to before icon taps go through.
        CommonPrefs.getInstance().setPolicyAgreed(false);
        Launcher launcher = start().visible().get();
        // a new user's cold start: the splash ends, the policy dialog asks, and the user agrees
        SplashSurfaceViewTest.awaitEnd(launcher);
        Dialog policy = ShadowDialog.getLatestDialog();
        BusinessSdkJobsTest.tap(launcher, policy.findViewById(R.id.agree));
        assertFalse(policy.isShowing());
        DragTest.tap(launcher, findIcon(launcher, "Maps"));
        Intent started = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.example.maps", started.getComponent().getPackageName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        // the launcher's "DIY" item opens the theme store
        DragTest.tap(launcher, findIcon(launcher, "DIY"));
        assertEquals(PersonalizationActivity.class.getName(),
                Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void layoutIsKeptAcrossRestarts() {
        ActivityController<Launcher> first = start();
        // The tag is the ShortcutInfo row, whose id and cell coordinates are compared after the
        // restart.
        ShortcutInfo notes = (ShortcutInfo) findIcon(first.get(), "Notes").getTag();
        first.pause().stop().destroy();
        LauncherHolder.getInstance().getModel().forceReload(false);
        Launcher second = start().get();
        ShortcutInfo again = (ShortcutInfo) findIcon(second, "Notes").getTag();
        // The same id and the same cell show that the row was read back, not created again.
        assertEquals(notes.id, again.id);
        assertEquals(notes.cellX, again.cellX);
        assertEquals(notes.cellY, again.cellY);
    }
}
