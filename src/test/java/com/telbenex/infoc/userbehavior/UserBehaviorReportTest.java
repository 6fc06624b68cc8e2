package com.telbenex.infoc.userbehavior;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telbenex.infoc.InfocReporter;
import com.telbenex.infoc.ProcessRole;
import com.telbenex.infoc.depends.ContextHolder;
import com.telbenex.infoc.depends.InfocConfigImpl;
import com.telbenex.infoc.depends.ReportPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
            Thread.sleep(10);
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
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.getInstance().setContext(app);
        ProcessRole.setCurrentProcess(app.getPackageName());
        ReportPrefs.getInstance(app).markFirstLauncherReportDone();
        JsonStubServer server = new JsonStubServer().reply("/report", "{\"code\":0}");
        ReportPrefs.getInstance(app).setString(InfocConfigImpl.KEY_REPORT_URL, server.baseUrl() + "report");

        UserBehaviorIpcManager ipc = UserBehaviorIpcManager.getInstance();
        Map<String, String> common = new HashMap<String, String>();
        common.put("channel_id1", "200001");
        ipc.init(common);
        ipc.start();
        ipc.report(false, "launcher_test_click", "button", "3");

        UserBehaviorLogService service = Robolectric.buildService(UserBehaviorLogService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UserBehaviorLogService.class), service.onBind(new Intent()));
        ipc.bind(app);
        waitFor(() -> pendingContains("table=launcher_test_click"));
        assertTrue(pendingContains("channel_id1=200001"));
        assertTrue(pendingContains("button=3"));

        ipc.report(true, "launcher_test_now", "k", "v");
        waitFor(() -> !pendingContains("launcher_test_click") && !pendingContains("launcher_test_now"));
        List<String> requests = server.requests();
        assertTrue(requests.contains("/report"));
        server.stop();
    }
}
