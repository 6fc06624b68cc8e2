/*
 * Tests that LockerHandleService, given an intent whose customname extra names a custom item's
 * class, takes that item off the launcher, and that a reload does not bring it back. setUp clears
 * the CustomItemManager singleton's initialized flag, so each test's first launcher start places
 * the registry's items, CMClubShortcutInfo among them. After the service and the UI tasks run, the
 * shortcut must be gone from LauncherModel; the launcher is then destroyed, the model
 * force-reloaded and the launcher started again, and the item must still be absent.
 */
package com.telbenex.launcher.locker;

import android.content.Intent;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherModel;
import com.telbenex.launcher.customitem.CMClubShortcutInfo;
import com.telbenex.launcher.shortcut.CustomItemManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Another process names one of the launcher's own items (extra customname) and the item leaves the home
 * screen; the launcher's registry places its own items on the first run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockerHandleServiceTest {

    /**
     * The singleton lives on across tests in the one process; without this reset a later start
     * would skip first-run placement and the first assertion would fail.
     */
    @Before
    public void setUp() {
        // a fresh process: the registry has not been read yet
        ReflectionHelpers.setField(CustomItemManager.getInstance(), "initialized", false);
    }

    private static ActivityController<Launcher> start() {
        return Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
    }

    @Test
    public void namedCustomItemIsRemovedFromTheLauncher() {
        ActivityController<Launcher> first = start();
        String name = CMClubShortcutInfo.class.getName();
        assertNotNull(LauncherModel.getCustomShortcut(name));

        Intent intent = new Intent().putExtra("customname", name);
        // handleIntent runs the service's work on the test thread, and the two looper calls that
        // follow run whatever it posted, delayed tasks included, before the check.
        Robolectric.buildIntentService(LockerHandleService.class, intent).create().handleIntent();
        ShadowLooper.idleMainLooper();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();

        assertNull(LauncherModel.getCustomShortcut(name));
        first.pause().stop().destroy();
        // Forcing a reload after the launcher is destroyed makes the next start load the items
        // again rather than reuse the model in memory.
        LauncherHolder.getInstance().getModel().forceReload(false);
        start();
        assertNull(LauncherModel.getCustomShortcut(name));
    }
}
