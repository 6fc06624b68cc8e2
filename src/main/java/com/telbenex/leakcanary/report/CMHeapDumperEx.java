/*
 * Writes heap dumps into a given directory under timestamped names and measures how long each dump
 * takes. dumpHeap times dump, which checks storage, creates the file exclusively, then asks the
 * runtime to write the hprof data into it. A storage-check or creation refusal returns null; an
 * I/O or dump failure also starts an asynchronous cleanup. cleanup deletes the file named for the
 * current second, either inline or on a new thread.
 */
package com.telbenex.leakcanary.report;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.squareup.leakcanary.CMHeapDumper;
import com.squareup.leakcanary.FutureResult;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class CMHeapDumperEx extends CMHeapDumper {
    private Handler mainHandler;
    private Toast mToast;
    private Context mContext;
    /**
     * Milliseconds spent in the last dumpHeap call, failed attempts included; it is 0 before the
     * first call.
     */
    private long mGenerateDumpTime;
    private String mDumpFilePath;
    /**
     * The placeholder is filled with getTime's digits, giving one name per wall-clock second.
     */
    private static final String HEAPDUMP_FILE = "suspected_leak_heapdump_%s.hprof";

    public CMHeapDumperEx(Context context, String dumpFilePath, Toast toast) {
        super(context, dumpFilePath, toast);
        mToast = toast;
        mContext = context;
        mDumpFilePath = dumpFilePath;
    }

    protected File dump() {
        if (!isLeakStorageWritable()) {
            Log.d("HeapDumper", "Could not write to leak storage to dump heap.");
            return null;
        }
        File heapDumpFile = getHeapDumpFile();
        boolean fileCreated;
        try {
            // createNewFile returns false when a file of that name already exists, so a second
            // dump within the same second is refused rather than overwriting the first.
            fileCreated = heapDumpFile.createNewFile();
        } catch (IOException e) {
            cleanup(false);
            Log.d("HeapDumper", "Could not check if heap dump file exists");
            return null;
        }

        if (!fileCreated) {
            Log.d("HeapDumper", "Could not dump heap, previous analysis still is in progress.");
            return null;
        }

        try {
            // Any exception from the runtime dump is caught, so a failure yields null instead of
            // propagating.
            Debug.dumpHprofData(heapDumpFile.getAbsolutePath());
        } catch (Exception e) {
            cleanup(false);
            Log.d("HeapDumper", "Could not perform heap dump");
            return null;
        }

        return heapDumpFile;
    }

    @Override
    public File dumpHeap() {
        // This is a wall-clock difference around dump; for example, start 1200 and end 3500 store
        // 2300.
        long t1 = System.currentTimeMillis();
        File f = dump();
        long t2 = System.currentTimeMillis();
        mGenerateDumpTime = t2 - t1;
        return f;
    }

    private void showToast(final FutureResult<Toast> waitForToast) {
    }

    private void cancelToast(Toast toast) {

    }

    @Override
    public void cleanup(boolean sync) {
        // With sync true the deletion runs on the caller's thread; otherwise a new named thread is
        // started for each call.
        if (sync) {
            clean();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    clean();
                }
            }, "leak-canary-cleanup").start();
        }
    }

    private void clean() {
        if (!isLeakStorageWritable()) {
            Log.d("HeapDumper", "Could not attempt cleanup, leak storage not writable.");
            return;
        }
        File heapDumpFile = getHeapDumpFile();
        if (heapDumpFile.exists()) {
            Log.d("HeapDumper", "Previous analysis did not complete correctly, cleaning: " + heapDumpFile);
            boolean result = heapDumpFile.delete();
            if (!result) {
                Log.d("HeapDumper", "Could not delete file " + heapDumpFile.getPath());
            }
        }
    }

    protected File getHeapDumpFile() {
        // The path is built afresh from the current time on each call, so a caller that needs the
        // same file must keep the returned File.
        return new File(mDumpFilePath, String.format(HEAPDUMP_FILE, getTime()));
    }

    protected String getTime() {
        Calendar calendar = Calendar.getInstance();
        String year = "" + calendar.get(Calendar.YEAR);
        String month = "" + (calendar.get(Calendar.MONTH) + 1);
        String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
        String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
        String minute = "" + calendar.get(Calendar.MINUTE);
        String second = "" + calendar.get(Calendar.SECOND);
        // Fields are joined without zero padding, so month 3, day 5 at 9:07:02 appends 35972 after
        // the year digits.
        return year + month + day + hour + minute + second;
    }

    @Override
    public boolean isLeakStorageWritable() {
        // Same rule as the helper: the write permission, implicit below API 23, plus mounted
        // external storage.
        if(!hasStoragePermission()) {
            return false;
        } else {
            return "mounted".equals(Environment.getExternalStorageState());
        }
    }

    @TargetApi(23)
    private boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? true : mContext.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取生成文件所花费的时间数
     */
    public long getGenerateDumpTime() {
        return mGenerateDumpTime;
    }
}
