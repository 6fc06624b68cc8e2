package com.telbenex.launcher.crash_upload;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Keeps the launcher's crash logs: a crash of the process is written to a file under the app's files, with the
 * crash's signature and the last operations the user made (the reports of UserBehaviorManager). The logs are later
 * sent through the upload service's intent and deleted once sent.
 */
public class CrashLogManager implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashLogManager";
    static final String DIR = "CMLauncher/crash";
    private static final int MAX_RECORDS = 20;

    /** Whether the user's operations are kept for the crash logs. */
    public static boolean OPEN_RECORD_OPERATION = true;

    private static CrashLogManager instance;

    private final Context context;
    private final Intent uploadIntent;
    private final ArrayDeque<String> records = new ArrayDeque<String>();
    private Thread.UncaughtExceptionHandler previous;
    private boolean registered;

    private CrashLogManager(Context context, Intent uploadIntent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.uploadIntent = uploadIntent;
    }

    /** Made once a process; a process without upload intent only keeps its logs. */
    public static synchronized CrashLogManager createInstance(Context context, Intent uploadIntent) {
        if (instance == null) {
            instance = new CrashLogManager(context, uploadIntent);
        }
        return instance;
    }

    public static synchronized CrashLogManager getInstance() {
        return instance;
    }

    /**
     * Catches the crashes of this process from now on; the handler before it still gets them. Once a process: the
     * main process registers twice, and a handler installed in between (the crash SDK's) chains back to this one.
     */
    public void register() {
        if (registered) {
            return;
        }
        registered = true;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void addOperationRecord(String record) {
        synchronized (records) {
            records.addLast(System.currentTimeMillis() + " " + record);
            while (records.size() > MAX_RECORDS) {
                records.removeFirst();
            }
        }
    }

    public ArrayList<String> getOperationRecords() {
        synchronized (records) {
            return new ArrayList<String>(records);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            writeCrashLog(thread, throwable);
        } catch (Throwable t) {
            Log.e(TAG, "crash log not written", t);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    /** Writes the crash to a new log file and returns it. */
    public File writeCrashLog(Thread thread, Throwable throwable) throws java.io.IOException {
        File dir = getLogDir(context);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new java.io.IOException("no dir " + dir);
        }
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(System.currentTimeMillis()).append('\n');
        sb.append("thread=").append(thread == null ? "" : thread.getName()).append('\n');
        sb.append("signature=")
                .append(CrashSignature.getInstance().computeSignature(throwable, throwable.getStackTrace()))
                .append('\n');
        sb.append(trace).append('\n');
        for (String record : getOperationRecords()) {
            sb.append("op=").append(record).append('\n');
        }
        File file = new File(dir, "crash_" + System.currentTimeMillis() + ".log");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(sb.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return file;
    }

    static File getLogDir(Context context) {
        return new File(context.getFilesDir(), DIR);
    }

    /** The crash logs not sent yet. */
    public File[] getCrashLogs() {
        File[] files = getLogDir(context).listFiles();
        return files == null ? new File[0] : files;
    }

    public boolean shouldUploadCrashLog() {
        return uploadIntent != null && getCrashLogs().length > 0;
    }

    /** Hands the logs to the upload service; with force even when there seem to be none. */
    public void sendCrashLog(boolean force) {
        if (uploadIntent == null || (!force && getCrashLogs().length == 0)) {
            return;
        }
        try {
            context.startService(new Intent(uploadIntent));
        } catch (Exception e) {
            Log.w(TAG, "upload not started", e);
        }
    }
}
