/*
 * Runs one theme pull end to end under Robolectric. The test seeds the pull times in PullUtils,
 * applies policy consent, starts the launcher and idles five minutes of main-looper time.
 * PullStubService is then queued, and running it queues ThemePullService. Running that service
 * makes the pull, and the test polls until its notification appears. The server address reaches
 * ContentLoader through a system property. Afterwards the test checks both stored times, and
 * checks that a second run of the stub soon after queues no pull.
 */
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
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.shortcut.PolicyAuthManager;
import com.telbenex.launcher.wallpaper.PersonalizationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.JsonStubServer;

/** Five minutes after the launcher starts, the theme pull fetches the theme server's themes and names them in a notification that opens the store. */
@RunWith(RobolectricTestRunner.class)
public class ThemePullTest {

    /**
     * Takes entries off the application's queue of started services until one names the given
     * class, so each call also discards every earlier entry of another class. It returns null once
     * the queue is empty without a match, and the final assertion relies on that.
     */
    private static Intent nextStarted(Application app, Class<?> type) {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void launcherStartPullsThemesThenWaits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JsonStubServer server = new JsonStubServer().reply("/Album/getThemeList",
                "{\"data\":[{\"id\":42,\"name\":\"Sky\"},{\"id\":43,\"name\":\"Sea\"}],\"offset\":-1}");
        System.setProperty(ContentLoader.KEY_SERVER, server.baseUrl());
        PolicyAuthManager.getInstance().applyPolicyChoice(true);
        // A first launch three hours back and a last pull of 0 set the two stored times the checks
        // below compare against. installed is kept so the test can show the first launch time is
        // not rewritten.
        long installed = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3);
        PullUtils.setFirstLaunchTime(app, installed);
        PullUtils.setLastPullTime(app, 0);

        Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        // Moves the main looper's clock five minutes ahead, so the delayed start of
        // PullStubService falls due.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        Intent stub = nextStarted(app, PullStubService.class);
        assertNotNull(stub);
        // Runs the stub service with start id 1, and idles the looper so its posted work can queue
        // ThemePullService.
        Robolectric.buildService(PullStubService.class, stub).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        Intent pull = nextStarted(app, ThemePullService.class);
        assertNotNull(pull);
        Robolectric.buildService(ThemePullService.class, pull).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // The pull answers asynchronously, so the test polls in real time: up to 800 rounds of 25
        // ms, about 20 s, idling the main looper each round so the notification can be posted.
        for (int i = 0; i < 800 && shown == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            shown = shadowOf(nm).getNotification(ThemePullService.NOTIFICATION_ID);
        }
        // The property and server are released before the assertions, so a failing assertion still
        // leaves neither behind for later tests.
        System.clearProperty(ContentLoader.KEY_SERVER);
        server.stop();
        assertEquals(app.getString(R.string.theme_pull_title), shadowOf(shown).getContentTitle());
        assertEquals("New in the theme store: Sky, Sea", shadowOf(shown).getContentText());
        assertEquals(PersonalizationActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // the pull is kept as the last pull, the first launch stays: the next start within 24 hours does not pull
        assertTrue(PullUtils.getLastPullTime(app) > installed);
        assertEquals(installed, PullUtils.getFirstLaunchTime(app));

        // Start id 2 runs the same stub intent again right after the pull was stored. nextStarted
        // returns null only if no ThemePullService start was queued after the first one was
        // consumed.
        Robolectric.buildService(PullStubService.class, stub).create().startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(null, nextStarted(app, ThemePullService.class));
    }
}
