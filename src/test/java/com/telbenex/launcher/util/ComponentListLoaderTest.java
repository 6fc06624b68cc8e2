package com.telbenex.launcher.util;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The toolbox list shipped in the assets (the weather widget's calendar tap reads it) is read into entries by
 * category; a package line matches any of its components.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentListLoaderTest {

    @Test
    public void toolboxListIsReadByCategory() {
        List<ComponentListLoader.ComponentEntry> toolbox = ComponentListLoader.loadToolboxList(RuntimeEnvironment.getApplication());
        ComponentListLoader.ComponentEntry calendar = toolbox.get(0);
        assertEquals("calender", calendar.category);
        assertEquals(new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity"), calendar.component);
        ComponentListLoader.ComponentEntry clockApp = toolbox.get(toolbox.size() - 1);
        assertEquals("clock", clockApp.category);
        assertNull(clockApp.component);
        assertTrue(clockApp.matchesComponent(new ComponentName("com.google.android.deskclock", "com.x.Any")));
        assertNull(ComponentListLoader.loadWhiteList(RuntimeEnvironment.getApplication()));
    }
}
