/*
 * Checks the crash path end to end. After worker 6 runs the start-up work, the default handler
 * must be a MyCrashHandler. With old crash, temp and launcher logs deleted, one crash must write
 * exactly one crash_ log and one launcher log. The two services the crash starts are run by hand,
 * and the local server must get the index report and the dump-key query. LogActivity must then
 * list the one log and show its text on a click.
 */
package com.alterel.base.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cmcm.launcher.utils.ThreadManager;
import com.sun.net.httpserver.HttpServer;
import com.telbenex.launcher.crash_upload.CrashLogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An uncaught crash, caught by the handler the app's start-up installs, is written,
 * reported and chained, and the log viewer shows it. */
@RunWith(RobolectricTestRunner.class)
public class MyCrashHandlerTest {

    @Test
    public void crashIsLoggedReportedAndShownInTheViewer() throws Exception {
        final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = startCrashServer(reports);
        try {
            crashIsLoggedAndReported(reports);
        } finally {
            System.clearProperty("crash.server");
            server.stop(0);
        }
    }

    /** The report server of the setting crash.server, on this machine: it keeps each request as "METHOD URI BODY". */
    public static HttpServer startCrashServer(final List<String> requests) throws IOException {
        // Context "/" catches every path, so both report URLs land in one list; a GET with no body
        // is kept as the method, the URI and then a trailing space.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Set only after start so the port is known; callers must clear the property and stop the
        // server.
        System.setProperty("crash.server", "127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    private void crashIsLoggedAndReported(List<String> reports) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // LauncherApplication's start-up installs the crash handler on worker 6.
        shadowOf(ThreadManager.getHandler(6).getLooper()).idle();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof MyCrashHandler);
        MyCrashHandler crashHandler = (MyCrashHandler) handler;
        // a fresh install: no crash logged yet
        deleteFiles(crashHandler.getCrashLogs(crashHandler.getLogPath(), "crash_"));
        // Deleting logs left by earlier runs makes the counts below start from zero.
        deleteFiles(crashHandler.getTempLogs());
        deleteFiles(CrashLogManager.getInstance().getCrashLogs());
        // Clears services started during start-up, so the next two started services are the
        // crash's own.
        shadowOf(app).clearStartedServices();

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        File[] logs = crashHandler.getCrashLogs(crashHandler.getLogPath(), "crash_");
        assertEquals(1, logs.length);
        assertEquals(1, CrashLogManager.getInstance().getCrashLogs().length); // chained to the launcher's own handler
        deleteFiles(CrashLogManager.getInstance().getCrashLogs());
        for (int i = 0; i < 2; i++) { // the dump-key query, then the report
            Intent report = shadowOf(app).getNextStartedService();
            assertEquals(CrashReportService.ACTION_REPORT_CRASH, report.getAction());
            Robolectric.buildService(CrashReportService.class, report).create().startCommand(0, 1);
        }
        // Waits at most 1000 rounds of 20 ms for both requests; unlike the upload test, no looper
        // is idled here.
        for (int i = 0; i < 1000 && reports.size() < 2; i++) {
            Thread.sleep(20); // each is sent on its own thread
        }
        // The two threads may finish in either order, so sorting fixes it: "GET /api" sorts before
        // "GET /dump", putting the report at index 0 and the dump-key query at 1.
        Collections.sort(reports);
        assertEquals(2, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("GET /api/index?ver=1.6") && reports.get(0).contains("&prod_id=58&"));
        assertTrue(reports.get(1), reports.get(1).startsWith("GET /dump/publicnet/querydumpkey.php?ver=1.6"));

        LogActivity viewer = Robolectric.buildActivity(LogActivity.class).setup().get();
        ListView list = viewer.findViewById(R.id.loglist);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView builds the row that the click is then performed on.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.bt_item).performClick();
        EditText text = viewer.findViewById(R.id.log_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertTrue(text.getText().toString().contains("boom"));
    }

    private static void deleteFiles(File[] files) {
        // A null array is treated as empty, and the result of each delete is ignored.
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }
}
