package com.telbenex.launcher.crash_upload;

import android.content.Intent;

import com.cmcm.launcher.utils.ThreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * LH-6: a crash of the process is written to a log with the recent operations, and the logs go to the upload
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogManagerTest {

    @Test
    public void crashIsLoggedWithOperationsAndHandedToUpload() throws Exception {
        CrashLogManager manager = CrashLogManager.createInstance(RuntimeEnvironment.getApplication(),
                CrashUploadService.buildIntent(RuntimeEnvironment.getApplication()));
        // the tests share one process: the manager and the crash logs of earlier runs are still there
        File[] earlier = manager.getCrashLogs();
        for (int i = 0; earlier != null && i < earlier.length; i++) {
            earlier[i].delete();
        }
        assertFalse(manager.shouldUploadCrashLog());
        // LauncherApplication's start-up registers it on worker 6, behind the crash SDK's handler
        Shadows.shadowOf(ThreadManager.getHandler(6).getLooper()).idle();
        manager.addOperationRecord("launcher_click open=folder");
        IllegalStateException crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        File[] logs = manager.getCrashLogs();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log.contains("IllegalStateException: boom"));
        assertTrue(log.contains("op=") && log.contains("launcher_click open=folder"));

        assertTrue(manager.shouldUploadCrashLog());
        // the services LauncherApplication's start-up started are not this one's
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        manager.sendCrashLog(false);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(CrashUploadService.class.getName(), started.getComponent().getClassName());
    }
}
