package com.cmcm.launcher.utils.log;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.log2.LogCore;
import com.cmcm.launcher.utils.log2.LogFacade;
import com.cmcm.launcher.utils.logging.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** File logs are written by the writer thread and collected into one zip. */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    private static String readAll(File dir) throws Exception {
        StringBuilder sb = new StringBuilder();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    sb.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                }
            }
        }
        return sb.toString();
    }

    @Test
    public void fileLogsAreWrittenAndCollectedIntoZip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's start sets logging up on thread 6.
        final CountDownLatch started = new CountDownLatch(1);
        ThreadManager.post(6, new Runnable() {
            @Override
            public void run() {
                started.countDown();
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // The tests share one JVM, where the log writer of an earlier test's start still waits on that start's queue
        // and the log paths are an earlier test's: the pipeline is restarted as LogCore's own restart does, on this
        // test's paths.
        LogCore.release();
        ReflectionHelpers.setStaticField(LogPaths.class, "instance", null);
        LogFacade.init(LogPaths.getInstance());

        for (int i = 0; i < 5; i++) {
            Logger2.logFile("LoggingTest", "line " + i);
        }
        // Entries are written in batches of five, the start's own among them: later lines push the last batch out.
        File logs = new File(LogPaths.getInstance().getLogsPath());
        String text = "";
        for (int i = 0; i < 300 && !text.contains("line 4"); i++) {
            Logger2.logFile("LoggingTest", "more");
            Thread.sleep(10);
            text = readAll(logs);
        }
        assertTrue(text, text.contains("[LoggingTest] line 0"));
        assertTrue(text, text.contains("[LoggingTest] line 4"));

        // Logs are collected onto mounted external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        final List<String> events = new ArrayList<String>();
        LogCollector.collect(app, new LogCollector.ProgressListener() {
            @Override
            public void onProgress(int total) {
            }

            @Override
            public void onStep() {
                events.add("step");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        assertTrue(events.toString(), events.get(events.size() - 1).equals("finish"));
        ZipFile zip = new ZipFile(FileUtils.getLogZipPath());
        try {
            StringBuilder names = new StringBuilder();
            ZipEntry found = null;
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                names.append(e.getName()).append(' ');
                if (e.getName().startsWith("fb.log/")) {
                    found = e;
                }
            }
            assertNotNull(names.toString(), found);
        } finally {
            zip.close();
        }
    }
}
