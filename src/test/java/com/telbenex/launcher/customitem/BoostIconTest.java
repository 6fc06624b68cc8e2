package com.telbenex.launcher.customitem;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alterel.boost.onetap.ShortCutBoostActivity;
import com.alterel.func.process.ProcessInfoHelper;
import com.telbenex.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The boost icon shows the memory in use; a tap drains and refills it, then the launcher cleans memory.
 * Nothing in the program places the icon, so the test puts it on the running launcher as its item would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BoostIconTest {

    @Test
    public void tapAnimatesTheFillThenCleansMemory() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        ShadowLooper.idleMainLooper();
        while (Shadows.shadowOf(launcher).getNextStartedActivity() != null) {
            // what the start opened is not this job's
        }

        BoostIconThemeView icon = new BoostIconThemeView(launcher, null);
        assertEquals(ProcessInfoHelper.getUsedMemoryPercentage() / 100f, icon.getProgress(), 0.001f);

        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        Intent clean = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(ShortCutBoostActivity.class.getName(), clean.getComponent().getClassName());
    }
}
