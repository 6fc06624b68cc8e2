package com.telbenex.launcher.theme.pull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.shortcut.PolicyAuthManager;
import com.telbenex.launcher.wallpaper.PersonalizationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** LP-10: five minutes after the launcher starts, the theme pull runs and offers the theme store in a notification. */
@RunWith(RobolectricTestRunner.class)
public class ThemePullTest {

    private static Intent nextStarted(Application app, Class<?> type) {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void launcherStartPullsThemesOnceADay() {
        Application app = RuntimeEnvironment.getApplication();
        PolicyAuthManager.getInstance().applyPolicyChoice(true);
        long installed = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3);
        PullUtils.setFirstLaunchTime(app, installed);
        PullUtils.setLastPullTime(app, 0);

        Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        Intent stub = nextStarted(app, PullStubService.class);
        assertNotNull(stub);
        Robolectric.buildService(PullStubService.class, stub).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        Intent pull = nextStarted(app, ThemePullService.class);
        assertNotNull(pull);
        Robolectric.buildService(ThemePullService.class, pull).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(ThemePullService.NOTIFICATION_ID);
        assertEquals(app.getString(R.string.theme_pull_title), shadowOf(shown).getContentTitle());
        assertEquals(PersonalizationActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // the pull is recorded as the last pull: the next one waits a day, the install time stays
        assertTrue(PullUtils.getLastPullTime(app) > 0);
        assertEquals(installed, PullUtils.getFirstLaunchTime(app));

        Robolectric.buildService(PullStubService.class, stub).create().startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(null, nextStarted(app, ThemePullService.class));
    }
}
