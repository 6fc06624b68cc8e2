/*
 * Runs a report end to end. A local HttpServer collects POST bodies at /report, and ReportPrefs
 * points the report URL at it. Two reports go through UserBehaviorIpcManager, one without and one
 * with the immediate flag. waitFor drives the main looper and fake clock until lines for both
 * tables have arrived. The click line is then checked for the channel id parameter and its own
 * key=value pair. Each body holds lines that start with "table=<name>&".
 */
package com.telbenex.infoc.userbehavior;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telbenex.infoc.depends.InfocConfigImpl;
import com.telbenex.infoc.depends.ReportPrefs;
import com.telbenex.launcher.util.ChannelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A report made through the IPC manager reaches the report service's manager, is queued and
 * is uploaded to the report server with the common params, at the latest with an immediate report.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBehaviorReportTest {

    /**
     * Up to 500 rounds, each draining the main looper, moving the fake clock 200 ms and sleeping
     * 40 ms for real. That is 100 s of clock time, enough for 20 of the manager's 5 s retries, and
     * at least 20 s of real time.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // the manager retries every 5 s until its worker has started
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            Thread.sleep(40); // real workers upload; a loaded machine is slow
        }
        assertTrue("condition not reached", condition.call());
    }

    /**
     * Scans every posted body, line by line, for the first line of the given table. The list is
     * copied first, under the synchronized list's lock, so the server thread's adds don't disturb
     * the loop.
     */
    static String lineOf(List<String> posted, String table) {
        for (String body : new ArrayList<String>(posted)) {
            for (String line : body.split("\n")) {
                // The trailing "&" stops a name from matching a longer one that shares its prefix,
                // e.g. "launcher_test" against "launcher_test_click".
                if (line.startsWith("table=" + table + "&")) {
                    return line;
                }
            }
        }
        // null means nothing for the table has arrived yet, and waitFor keeps polling.
        return null;
    }

    @Test
    public void reportFromAnyProcessReachesTheServer() throws Exception {
        // The app's start set the IPC manager's header up and bound the report service.
        Application app = RuntimeEnvironment.getApplication();
        ReportPrefs.getInstance(app).markFirstLauncherReportDone();
        // Synchronized because the server's handler thread adds bodies while the test thread reads
        // them.
        final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads byte by byte until read returns -1 at the end of the stream.
            for (int b = in.read(); b >= 0; b = in.read()) {
                body.write(b);
            }
            posted.add(body.toString("UTF-8"));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Port 0 above let the system pick a free port, so the URL is built from the bound
        // address.
        ReportPrefs.getInstance(app).setString(InfocConfigImpl.KEY_REPORT_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/report");

        UserBehaviorIpcManager ipc = UserBehaviorIpcManager.getInstance();
        ipc.report(false, "launcher_test_click", "button", "3");
        // The immediate flag is set only on this second report.
        ipc.report(true, "launcher_test_now", "k", "v");
        waitFor(() -> lineOf(posted, "launcher_test_click") != null && lineOf(posted, "launcher_test_now") != null);
        String click = lineOf(posted, "launcher_test_click");
        // The line itself is the assertion message, so a failure shows what was actually sent.
        assertTrue(click, click.contains("channel_id1=" + ChannelUtil.getChannelId(app)));
        assertTrue(click, click.contains("button=3"));
        server.stop(0);
    }
}
