package com.telbenex.launcher.newsguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.Launcher;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * LH-27: back on the home screen five minutes or more after the launcher started, the first page moves aside once to
 * show the news page; played, it doesn't come again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsGuideTest {

    @Test
    public void guidePlaysOnceAfterFiveMinutes() {
        // a user who has neither seen the guide nor opened the news page
        CommonPrefs.getInstance().setNewsGuidePlayed(false);
        CommonPrefs.getInstance().setExtraPageShown(false);
        // frames run as the test's clock moves
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        ShadowLooper.idleMainLooper();
        NewsGuideManager guide = NewsGuideManager.getInstance();
        // too soon after the start
        c.pause().resume();
        assertFalse(guide.isAnimating());

        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        c.pause().resume();
        assertTrue(guide.isAnimating());
        // the first page moves up out of the way, then comes back
        int shown = 0;
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shown = Math.max(shown, guide.getOffsetY());
        }
        assertTrue(shown > 0);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(guide.isAnimating());
        assertEquals(0, c.get().getWorkspace().getExtraPageScroller().getState());

        c.pause().resume();
        assertFalse(guide.isAnimating());
    }
}
