/*
 * Drives a crash through the handler installed at start-up to an upload on a local HTTP server.
 * The test fakes a connected Wi-Fi network, runs worker 6's queued start-up work and throws a
 * crash into the default handler. It then takes the last started upload-dump service intent and
 * runs that service. Finally it waits for the server to see exactly one request whose query starts
 * with type=crash&prod_id=. The crash.server property points the uploader at the server and is
 * cleared in finally.
 */
package com.alterel.base.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.cmcm.launcher.utils.ThreadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** After a crash, on Wi-Fi, the crash log goes to the dump server (the setting crash.server: this machine). */
@RunWith(RobolectricTestRunner.class)
public class DumpUploaderTest {

    @Test
    public void crashLogIsUploadedOnWifi() throws Exception {
        final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // crash.server property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dump/publicnet/upload.php", exchange -> {
            InputStream body = exchange.getRequestBody();
            int size = 0;
            while (body.read() >= 0) {
                size++;
            }
            // Each upload is kept as its query, a space and its body size, so a 512-byte body ends
            // the entry with " 512".
            uploads.add(exchange.getRequestURI().getQuery() + " " + size);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("crash.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the phone is on Wi-Fi
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                            true, NetworkInfo.State.CONNECTED));
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
            WifiInfo connection = ShadowWifiInfo.newInstance();
            shadowOf(connection).setInetAddress(InetAddress.getByName("192.0.2.7"));
            shadowOf(wifi).setConnectionInfo(connection);

            // the start-up's crash handler catches a crash and starts the upload service
            shadowOf(ThreadManager.getHandler(6).getLooper()).idle();
            // Clearing the services started during start-up leaves only those the crash starts.
            shadowOf(app).clearStartedServices();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom"));
            Intent upload = null;
            // Drains every started service and keeps the last intent with the upload action; if
            // none matches, upload stays null.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (CrashReportService.ACTION_UPLOAD_DUMP.equals(started.getAction())) {
                    upload = started;
                }
            }
            Robolectric.buildService(CrashReportService.class, upload).create().startCommand(0, 1);
            // Polls up to 1000 times at 20 ms each, about 20 seconds, idling the main looper so
            // that posted work runs.
            for (int i = 0; i < 1000 && uploads.isEmpty(); i++) {
                Thread.sleep(20); // the service and the uploader work on their own threads
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            assertEquals(1, uploads.size());
            assertTrue(uploads.get(0), uploads.get(0).startsWith("type=crash&prod_id="));
        } finally {
            // Clearing the property and stopping the server here keeps them from leaking into
            // other tests, even when an assertion fails.
            System.clearProperty("crash.server");
            server.stop(0);
        }
    }
}
