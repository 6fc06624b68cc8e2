package com.telbenex.launcher.newsguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.DragTest;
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
 * Back on the home screen five minutes or more after the launcher started, the news page peeks in once from
 * the left; a touch on it opens the page, and the guide doesn't come again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsGuideTest {

    /** The clock moves on frame by frame, 100 ms each. */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void guidePlaysOnceAfterFiveMinutesAndATouchOpensThePage() {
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
        // the news page moves in from the left
        frames(15);
        int peek = guide.getOffsetY();
        assertTrue(peek > 0);

        // the user's finger touches the part that shows: the guide ends and the page opens
        int y = c.get().getWorkspace().getHeight() / 2;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent ev = MotionEvent.obtain(0, 0, action, peek / 2, y, 0);
            DragTest.dispatch(c.get(), ev);
            ev.recycle();
        }
        frames(10);
        assertFalse(guide.isAnimating());
        assertEquals(2, c.get().getWorkspace().getExtraPageScroller().getState());

        c.pause().resume();
        assertFalse(guide.isAnimating());
    }
}
