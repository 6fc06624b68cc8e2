package com.telbenex.infoc.userbehavior;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telbenex.infoc.InfocReporter;
import com.telbenex.infoc.depends.InfocConfigImpl;
import com.telbenex.infoc.depends.ReportPrefs;
import com.telbenex.launcher.util.ChannelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.JsonStubServer;

/**
 * BS-10: a report made through the IPC manager before the service is bound is queued, reaches
 * the report service's manager once bound, and is uploaded to the report server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBehaviorReportTest {

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // the manager retries every 5 s until its worker has started
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            Thread.sleep(40); // real workers upload; a loaded machine is slow
        }
        assertTrue("condition not reached", condition.call());
    }

    static boolean pendingContains(String text) {
        for (String line : InfocReporter.getInstance().getPending()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reportFromAnyProcessReachesTheServer() throws Exception {
        // The app's start set the IPC manager's header up and bound the report service; reports made before the bind
        // goes through are queued.
        Application app = RuntimeEnvironment.getApplication();
        ReportPrefs.getInstance(app).markFirstLauncherReportDone();
        JsonStubServer server = new JsonStubServer().reply("/report", "{\"code\":0}");
        ReportPrefs.getInstance(app).setString(InfocConfigImpl.KEY_REPORT_URL, server.baseUrl() + "report");

        UserBehaviorIpcManager ipc = UserBehaviorIpcManager.getInstance();
        ipc.report(false, "launcher_test_click", "button", "3");
        waitFor(() -> pendingContains("table=launcher_test_click"));
        assertTrue(pendingContains("channel_id1=" + ChannelUtil.getChannelId(app)));
        assertTrue(pendingContains("button=3"));

        ipc.report(true, "launcher_test_now", "k", "v");
        waitFor(() -> !pendingContains("launcher_test_click") && !pendingContains("launcher_test_now"));
        List<String> requests = server.requests();
        assertTrue(requests.contains("/report"));
        server.stop();
    }
}
