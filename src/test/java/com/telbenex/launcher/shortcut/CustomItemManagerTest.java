package com.telbenex.launcher.shortcut;

import android.content.Intent;

import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.customitem.CMClubShortcutInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The launcher's registry puts its own items on the home screen on the first run (here "DIY", the one of its
 * items this build holds); after a restart of the process the item comes back from its row, and is not placed again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CustomItemManagerTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    private static void freshProcess() {
        ReflectionHelpers.setField(CustomItemManager.getInstance(), "initialized", false);
        LauncherHolder.getInstance().getModel().forceReload(false);
    }

    private static ActivityController<Launcher> start() {
        return Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
    }

    private static List<ItemInfo> diyItems() {
        List<ItemInfo> found = new ArrayList<ItemInfo>();
        for (ItemInfo item : LauncherHolder.getInstance().getModel().getWorkspaceItems()) {
            if (item instanceof CMClubShortcutInfo) {
                found.add(item);
            }
        }
        return found;
    }

    @Test
    public void registryItemIsPlacedOnceAndComesBackFromItsRow() {
        ActivityController<Launcher> first = start();
        List<ItemInfo> placed = diyItems();
        assertEquals(1, placed.size());
        assertEquals("DIY", placed.get(0).title.toString());
        first.pause().stop().destroy();

        freshProcess();
        start();
        List<ItemInfo> again = diyItems();
        assertEquals(1, again.size());
        assertEquals(placed.get(0).id, again.get(0).id);
    }
}
