package com.telbenex.launcher.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telbenex.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tap on the home screen's search bar opens the search page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GLSearchBarTest {

    @Test
    public void tapOnTheBarOpensTheSearchPage() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        GLSearchBar bar = launcher.getSearchBar();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(launcher.isSearchShowing());

        bar.performClick();
        // the engines load on a worker; the page opens on the main thread once they are in
        for (int i = 0; i < 800 && !launcher.isSearchShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(launcher.isSearchShowing());
    }
}
