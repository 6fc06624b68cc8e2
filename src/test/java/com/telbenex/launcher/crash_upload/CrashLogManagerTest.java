package com.telbenex.launcher.crash_upload;

import android.app.Application;
import android.content.Intent;

import com.alterel.base.crash.MyCrashHandlerTest;
import com.cmcm.launcher.utils.ThreadManager;
import com.sun.net.httpserver.HttpServer;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.shortcut.PolicyAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A crash of the process is written to a log with the recent operations, and twenty seconds after the start
 * the logs go to the crash report server that the setting crash.server names.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogManagerTest {

    @Test
    public void crashesAreLoggedWithOperationsAndUploaded() throws Exception {
        final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = MyCrashHandlerTest.startCrashServer(uploads);
        try {
            crashesAreUploaded(uploads);
        } finally {
            System.clearProperty("crash.server");
            CommonPrefs.getInstance().setPolicyAgreed(false);
            server.stop(0);
        }
    }

    /** A crash whose message names a '}' before a '{' is logged too. */
    @Test
    public void crashWithBracesInItsMessageIsLogged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashLogManager manager = CrashLogManager.createInstance(app, CrashUploadService.buildIntent(app));
        for (File earlier : manager.getCrashLogs()) {
            earlier.delete();
        }
        Shadows.shadowOf(ThreadManager.getHandler(6).getLooper()).idle();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("unmatched '}' before '{' in the card template"));
        File[] logs = manager.getCrashLogs();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("unmatched '}' before '{'"));
    }

    private void crashesAreUploaded(List<String> uploads) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashLogManager manager = CrashLogManager.createInstance(app, CrashUploadService.buildIntent(app));
        // the tests share one process: the manager and the crash logs of earlier runs are still there
        for (File earlier : manager.getCrashLogs()) {
            earlier.delete();
        }
        assertFalse(manager.shouldUploadCrashLog());
        // LauncherApplication's start-up registers it on worker 6, behind the crash SDK's handler
        Shadows.shadowOf(ThreadManager.getHandler(6).getLooper()).idle();
        manager.addOperationRecord("launcher_click open=folder");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("first"));
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalArgumentException("second"));
        File[] logs = manager.getCrashLogs();
        assertEquals(2, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log.contains("op=") && log.contains("launcher_click open=folder"));

        // the user agreed to the policy; twenty seconds after the start the logs go to the upload service (the tests
        // share one process: an earlier test's upload may hold the four-hour gate, so four hours pass first)
        PolicyAuthManager.getInstance().applyPolicyChoice(true);
        Shadows.shadowOf(app).clearStartedServices();
        ShadowSystemClock.advanceBy(Duration.ofHours(4));
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        Shadows.shadowOf(ThreadManager.getHandler(6).getLooper()).idle();
        Intent upload = null;
        for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (CrashUploadService.class.getName().equals(started.getComponent().getClassName())) {
                upload = started;
            }
        }
        assertNotNull(upload);
        Robolectric.buildService(CrashUploadService.class, upload).create().startCommand(0, 1);
        for (int i = 0; i < 500 && (uploads.size() < 2 || manager.getCrashLogs().length > 0); i++) {
            Thread.sleep(20); // the service sends on its own thread
        }
        assertEquals(2, uploads.size());
        assertTrue(uploads.get(0).startsWith("POST /api/index ") && uploads.get(1).startsWith("POST /api/index "));
        String sent = uploads.get(0) + uploads.get(1);
        assertTrue(sent.contains("IllegalStateException: first") && sent.contains("IllegalArgumentException: second"));
        assertEquals(0, manager.getCrashLogs().length); // the logs the server took are deleted

        // with nothing left to send, the next upload starts no service
        manager.sendCrashLog(false);
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }
}
