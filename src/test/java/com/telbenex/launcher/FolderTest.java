/*
 * Drives the launcher with touches to build a folder from Maps and Notes on page 0, then checks
 * several things. It covers opening and closing the folder, the recommended-app request with no
 * fill, snow under a preset theme, the drag tutorial from the folder guide, and the overflow
 * menu's rename, sort and dissolve actions. Each test seeds the apps, starts a fresh Launcher,
 * makes the folder with makeFolder, and acts through the taps of DragTest and BusinessSdkJobsTest.
 * To check that something persists, a test destroys the activity, forces a model reload, starts
 * again and reads from LauncherHolder's model.
 */
package com.telbenex.launcher;

import android.content.Intent;
import android.view.View;

import com.cmcm.gl.widget.GLEditText;
import com.cmcm.gl.widget.GLLinearLayout;
import com.telbenex.launcher.folder.FolderPagerCustomView;
import com.telbenex.business.sdk.BusinessSdkJobsTest;
import com.telbenex.launcher.view.CustomAlertDialog;

import com.cmcm.launcher.utils.ThreadManager;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.telbenex.launcher.folder.ad.ui.AdLayoutManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A folder made on the home screen opens from its icon and closes with back; its menu renames it
 * (kept after a restart) and dissolves it (after a confirm its apps go back to the pages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FolderTest {

    @Before
    public void setUp() {
        // Every test starts from the same launchable apps, which the label lookups of findIcon
        // depend on.
        StartApp.seedLaunchableApps();
    }

    private static ActivityController<Launcher> start() {
        // Started as the home activity and made visible; idling the main looper lets posted
        // start-up work finish before any touch.
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        ShadowLooper.idleMainLooper();
        return c;
    }

    static FolderIcon makeFolder(Launcher launcher) {
        // Dropping Maps on the centre of Notes merges the two into a folder; the result is the
        // first FolderIcon on page 0, or null if none was made.
        DragTest.drag(launcher, HomeScreenTest.findIcon(launcher, "Maps"), centerOf(launcher, "Notes"));
        return folderIconOf(launcher);
    }

    /**
     * The centre in drag-layer coordinates is the top-left plus half the size; an icon at (100,
     * 200) sized 80x90 gives (140, 245).
     */
    private static int[] centerOf(Launcher launcher, String label) {
        BubbleTextView view = HomeScreenTest.findIcon(launcher, label);
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(view, loc);
        return new int[]{loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2};
    }

    /**
     * Two taps: the overflow button in the folder header opens the popup, then the item with the
     * given id in the popup's content. The header is found by id, so a folder must already be
     * open.
     */
    private static void openMenuItem(Launcher launcher, int id) {
        FolderPagerCustomView header = (FolderPagerCustomView) launcher.findGLViewById(R.id.custom_indicator_pager);
        DragTest.tap(launcher, header.findViewById(R.id.folder_view_overflow_menu));
        BusinessSdkJobsTest.tap(launcher, header.getMenuPopup().getContentView().findViewById(id));
    }

    @Test
    public void folderOpensFromItsIconAndBackClosesIt() {
        Launcher launcher = start().get();
        FolderIcon icon = makeFolder(launcher);
        DragTest.tap(launcher, icon);
        assertTrue(launcher.getFolderController().isFolderOpen());

        launcher.onBackPressed();
        // One second of looper time lets the closing finish before the state is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(launcher.getFolderController().isFolderOpen());
        // the home screen takes touches again: a tap on an icon starts its app
        DragTest.tap(launcher, HomeScreenTest.findIcon(launcher, "Music"));
        // The next started activity is the one this tap launched, which shows the home screen
        // takes touches again.
        assertEquals("com.example.music", Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * An opened folder asks the market's ad service for its recommended apps; the service gives no fill, so
     * neither the apps nor the ad card show, and the folder keeps working.
     */
    @Test
    public void openFolderAsksForRecommendedAppsAndShowsNoneWithoutFill() throws Exception {
        // the cloud's switch of the folders' ad card is on
        DeepCloudConfig.getInstance().apply(new JSONObject().put("9",
                new JSONObject().put("launcher_file_ads", new JSONObject().put("switch", true))).toString());
        // The finally block applies an empty config, so the ad switch set above doesn't carry into
        // later tests.
        try {
            Launcher launcher = start().get();
            FolderIcon icon = makeFolder(launcher);
            FolderInfo folder = icon.getFolderInfo();
            // the request goes out on the ad thread: held there, it is seen in flight
            final CountDownLatch hold = new CountDownLatch(1);
            // A task waiting on the latch blocks thread 2's queue. The request posted by the tap
            // queues behind it, so the folder can be seen expanded while the request is still
            // pending.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    try {
                        hold.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
            DragTest.tap(launcher, icon);
            assertTrue(folder.isExpanded());
            // Releases thread 2, then drains its looper so the request runs and comes back with no
            // fill.
            hold.countDown();
            Shadows.shadowOf(ThreadManager.getHandler(2).getLooper()).idle();
            // the ad card would show a second after the open
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // After the no-fill reply the folder is no longer expanded, the card is not attached
            // and has no promotion layout.
            assertFalse(folder.isExpanded());
            AdLayoutManager card = launcher.getFolderController().getAdLayout();
            assertNull(card.getParent());
            assertNull(card.getAdPromotionLayout());
            assertTrue(launcher.getFolderController().isFolderOpen());
            // The folder still launches its first app.
            DragTest.tap(launcher, folder.findFolder().getItemViewAt(0));
            assertNotNull(Shadows.shadowOf(launcher).getNextStartedActivity());
        } finally {
            DeepCloudConfig.getInstance().apply("{}");
        }
    }

    /** Under a preset theme, snow is put over the home screen when it shows again after a folder. */
    @Test
    public void snowFallsOverTheHomeScreenUnderAPresetTheme() {
        // Released first so no snow state from an earlier test remains; the current theme becomes
        // the first preset.
        com.telbenex.launcher.theme.SnowEffectManager.release();
        com.telbenex.theme.ThemeManager.getInstance().setCurrentTheme(
                com.telbenex.launcher.theme.SnowEffectManager.presetThemes.get(0));
        try {
            Launcher launcher = start().get();
            final java.util.List<View> added = new java.util.ArrayList<View>();
            // Records every child added to the drag layer, so the snow view can be looked for
            // afterwards.
            launcher.getDragLayer().setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    added.add(child);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
            // The tap opens the new folder and back closes it, so the home screen shows again and
            // has a second to add snow.
            DragTest.tap(launcher, makeFolder(launcher));
            launcher.onBackPressed();
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            boolean snow = false;
            for (View view : added) {
                // Once any added view is a SnowView, |= keeps the flag true.
                snow |= view instanceof com.telbenex.launcher.theme.SnowView;
            }
            assertTrue(snow);
        } finally {
            // Restores no theme and releases the snow manager for the tests that follow.
            com.telbenex.theme.ThemeManager.getInstance().setCurrentTheme(null);
            com.telbenex.launcher.theme.SnowEffectManager.release();
        }
    }

    /** An open folder offers the drag tutorial; a tap on it opens the tutorial, whose button closes it. */
    @Test
    public void folderGuideOpensTheDragTutorial() {
        Launcher launcher = start().get();
        DragTest.tap(launcher, makeFolder(launcher));
        com.cmcm.gl.view.GLView guide = launcher.getFolderController().getContainer().findViewById(R.id.guide_layout);
        // The guide layout in the open folder's container must be visible before it can be tapped.
        assertEquals(com.cmcm.gl.view.GLView.VISIBLE, guide.getVisibility());
        DragTest.tap(launcher, guide);
        Intent started = org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(com.telbenex.launcher.guide.DragGuideActivity.class.getName(), started.getComponent().getClassName());
        // The default 0 differs from the expected 2, so a missing "from" extra fails.
        assertEquals(2, started.getIntExtra("from", 0));

        ActivityController<com.telbenex.launcher.guide.DragGuideActivity> tutorial =
                Robolectric.buildActivity(com.telbenex.launcher.guide.DragGuideActivity.class, started).setup();
        tutorial.get().findViewById(R.id.button).performClick();
        assertTrue(tutorial.get().isFinishing());
        // The tip view is taken before destroy, so its text can still be read afterwards.
        android.widget.TextView tip = (android.widget.TextView) tutorial.get().findViewById(R.id.guide_tip);
        tutorial.pause().stop().destroy();
        // closed before its demo began, the demo never starts
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // An empty tip a second later shows the demo never wrote to it.
        assertEquals("", tip.getText().toString());
    }

    @Test
    public void folderMenuRenamesAndDissolves() {
        ActivityController<Launcher> c = start();
        Launcher launcher = c.get();
        FolderIcon icon = makeFolder(launcher);
        FolderInfo folder = icon.getFolderInfo();
        DragTest.tap(launcher, icon);

        openMenuItem(launcher, R.id.rename_layout);
        FolderPagerCustomView header = (FolderPagerCustomView) launcher.findGLViewById(R.id.custom_indicator_pager);
        // The rename item puts an edit layout at index 1 of the header; its first child is the
        // text field.
        GLLinearLayout renameLayout = (GLLinearLayout) header.getChildAt(1);
        ((GLEditText) renameLayout.getChildAt(0)).setText("Travel");
        // The ensure button applies the typed title to the folder's info.
        DragTest.tap(launcher, renameLayout.findViewById(R.id.ensure));
        assertEquals("Travel", folder.title.toString());
        LauncherHolder.getInstance().getModel().forceReload(false);
        c.pause().stop().destroy();
        c = start();
        launcher = c.get();
        // After the restart the folder is read from the model by its id.
        FolderInfo reloaded = LauncherHolder.getInstance().getModel().getFolder(folder.id);
        assertEquals("Travel", reloaded.title.toString());

        // The new activity has new views, so the folder icon is looked up again.
        icon = folderIconOf(launcher);
        DragTest.tap(launcher, icon);
        // sorted by name, the icons show A to Z
        openMenuItem(launcher, R.id.sort_by_alph_layout);
        com.telbenex.launcher.folder.FolderPagerAdapter pages =
                ((com.telbenex.launcher.folder.FolderViewPager) launcher.findGLViewById(R.id.folder_view_pager)).getFolderAdapter();
        Folder opened = null;
        // One folder per adapter page; the one whose info is the reloaded folder (compared by
        // identity) is kept, and it stays null if none match.
        for (int i = 0; i < pages.getCount(); i++) {
            opened = pages.getFolder(i).getInfo() == reloaded ? pages.getFolder(i) : opened;
        }
        assertEquals("Maps", ((BubbleTextView) opened.getItemViewAt(0)).getText().toString());
        // Notes, started twice from the folder, comes first by use
        DragTest.tap(launcher, opened.getItemViewAt(1));
        DragTest.tap(launcher, opened.getItemViewAt(1));
        openMenuItem(launcher, R.id.sort_by_mostused_layout);
        assertEquals("Notes", ((BubbleTextView) reloaded.findFolder().getItemViewAt(0)).getText().toString());
        // Dissolve asks first through a CustomAlertDialog; its positive button confirms.
        openMenuItem(launcher, R.id.dissolve_layout);
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        BusinessSdkJobsTest.tap(launcher, dialog.findViewById(R.id.btn_positive));
        // The folder is gone from the model and both apps are back as icons.
        assertNull(LauncherHolder.getInstance().getModel().getFolder(folder.id));
        assertNotNull(HomeScreenTest.findIcon(launcher, "Maps"));
        assertNotNull(HomeScreenTest.findIcon(launcher, "Notes"));
        // and they stay there
        c.pause().stop().destroy();
        // After the reload and restart, page 0 holds no folder icon and both icons remain.
        LauncherHolder.getInstance().getModel().forceReload(false);
        launcher = start().get();
        assertNull(folderIconOf(launcher));
        assertNotNull(HomeScreenTest.findIcon(launcher, "Maps"));
        assertNotNull(HomeScreenTest.findIcon(launcher, "Notes"));
    }

    /**
     * Returns the first FolderIcon among page 0's children, or null; the dissolve check relies on
     * the null.
     */
    private static FolderIcon folderIconOf(Launcher launcher) {
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        for (int i = 0; i < page.getChildContainer().getChildCount(); i++) {
            if (page.getChildContainer().getChildAt(i) instanceof FolderIcon) {
                return (FolderIcon) page.getChildContainer().getChildAt(i);
            }
        }
        return null;
    }
}
