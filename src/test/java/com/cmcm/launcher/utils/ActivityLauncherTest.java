/*
 * Starting an activity for a result from a plain Application context must return false and leave
 * no started intent in the shadow application's queue.
 */
package com.cmcm.launcher.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A start for a result needs an activity to come back to. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {

    @Test
    public void noActivityNoStartForAResult() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(ActivityLauncher.startActivityForResultSafely(app, new Intent(Intent.ACTION_VIEW), 1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
