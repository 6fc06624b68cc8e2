/*
 * Feeds LeakInfoReporter and DisplayLeakService a hand-built heap dump and a LeakCanary
 * AnalysisResult. The reporter's writeReport returns a ReportInfo whose file path, class name and
 * type are checked, and it returns null when the result has no leak. sendReport then starts the
 * display service. The test finds that start among the application's started services, runs it
 * through Robolectric and reads the title of the notification it posts.
 */
package com.telbenex.leakcanary.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.ExcludedRefs;
import com.squareup.leakcanary.HeapDump;
import com.squareup.leakcanary.LeakTrace;
import com.telbenex.leakcanary.view.DisplayLeakService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * What the analyzer does with a found leak: the text report beside the heap dump, named
 * for the report's FTP folders, and the notification that shows the leak; no leak, no report.
 */
@RunWith(RobolectricTestRunner.class)
public class LeakReportTest {

    @Test
    public void aFoundLeakIsWrittenUpAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dump = new File(app.getCacheDir(), "leak.hprof");
        HeapDump heapDump = new HeapDump(dump, "key-1", "MainActivity", ExcludedRefs.builder().build(), 0, 0, 0);
        // LeakTrace's list constructor is not public here, so it is reached by reflection and
        // given an empty list of elements.
        Constructor<LeakTrace> traceCtor = LeakTrace.class.getDeclaredConstructor(List.class);
        traceCtor.setAccessible(true);
        // A leak that is not excluded, of the given class, with 2048 as its retained size and 5 as
        // its analysis duration; the notification title below shows the 2048.
        AnalysisResult leak = AnalysisResult.leakDetected(false, "com.example.LeakyActivity",
                traceCtor.newInstance(Collections.emptyList()), 2048, 5);

        LeakInfoReporter.ReportInfo info = LeakInfoReporter.getInstance().writeReport(app, heapDump, leak, "main");
        // The report is read back from the path it returns and decoded as UTF-8.
        String report = new String(Files.readAllBytes(new File(info.filePath).toPath()), "UTF-8");
        assertTrue(report.contains("processName=main"));
        assertTrue(report.contains("com.example.LeakyActivity (MainActivity) has leak:"));
        assertEquals("com.example.LeakyActivity", info.className);
        assertEquals("OOM", info.type);
        // A no-leak result writes nothing, and writeReport returns null.
        assertNull(LeakInfoReporter.getInstance().writeReport(app, heapDump, AnalysisResult.noLeak(5), "main"));

        DisplayLeakService.sendReport(app, heapDump, leak);
        Intent started = null;
        // The app's start has started its own services before.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            // Services started earlier are skipped by matching the component's class name. The
            // last match is kept.
            if (intent.getComponent() != null
                    && DisplayLeakService.class.getName().equals(intent.getComponent().getClassName())) {
                started = intent;
            }
        }
        // The intent found is replayed through Robolectric's service controller, using start flags
        // 0 and start id 1.
        Robolectric.buildService(DisplayLeakService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is checked.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("[Excluded] MainActivity leaked 2048", shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
