package com.alterel.base.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** AL-1, AL-3: an uncaught crash is written, reported and chained, and the log viewer shows it. */
@RunWith(RobolectricTestRunner.class)
public class MyCrashHandlerTest {
    private final Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    @Test
    public void crashIsLoggedReportedAndShownInTheViewer() {
        Application app = RuntimeEnvironment.getApplication();
        final Throwable[] chained = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                chained[0] = e;
            }
        });
        String dir = app.getFilesDir() + "/CMLauncher/";
        // as LauncherApplication.initCrashHandlerSdk does
        CrashHandlerSDK.INSTANCE.setChannelIdString("200").setDataVersionInt(1).setVersionCode(1)
                .setFileSavePath(dir).setProcName(app.getPackageName());
        CrashHandlerSDK.INSTANCE.setReportUrl("https://crash-report.example/api/index");
        CrashHandlerSDK.INSTANCE.init(app, "58");

        IllegalStateException crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(crash, chained[0]);
        File[] logs = new File(dir + "dump/").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("crash_"));
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals(CrashReportService.ACTION_REPORT_CRASH, report.getAction());
        assertTrue(report.getStringExtra(CrashReportService.EXTRA_URL).contains("&prod_id=58"));

        LogActivity viewer = Robolectric.buildActivity(LogActivity.class).setup().get();
        ListView list = viewer.findViewById(R.id.loglist);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.bt_item).performClick();
        EditText text = viewer.findViewById(R.id.log_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertTrue(text.getText().toString().contains("boom"));
    }
}
