/*
 * Gathers diagnostic logs into an "_cm_log_" folder under the app data directory and zips it to
 * FileUtils.getLogZipPath(). collect first clears that folder, then dumps logcat and copies
 * /data/anr and Logger2's log directory into it, then deletes any old zip and writes a new one.
 * Progress goes to ProgressListener as onProgress(5), then one onStep per stage, then onFinish. On
 * a full run exactly 5 steps are reported; if the folder cannot be prepared, none are, but
 * onFinish still runs from the finally block.
 */
package com.cmcm.launcher.utils.log;

import android.content.Context;
import android.os.Environment;

import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.logging.Logger2;

import java.io.File;
import java.io.IOException;

public class LogCollector {

    public interface ProgressListener {
        void onProgress(int total);

        void onStep();

        void onFinish();
    }

    /**
     * A null context returns before the listener is told anything, even onFinish.
     */
    public static void collect(Context context, ProgressListener listener) {
        if (context == null)
            return;

        try {
            //copy log to folder
            collectLogs(context, listener);

            // Zip failures are printed and swallowed, while an exception from collectLogs
            // propagates after the finally block has called onFinish.
            try {
                //delete zip if it exists
                deleteLogZip();

                //zip log to file
                ZipUtils.zip(getLogDir(context), FileUtils.getLogZipPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (getLogDir(context) != null) {
                new File(getLogDir(context)).exists();
            }
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    private static void deleteLogZip() {
        if (FileUtils.getLogZipPath() == null)
            return;

        File zip = new File(FileUtils.getLogZipPath());
        if (zip.exists()) {
            //noinspection ResultOfMethodCallIgnored
            zip.delete();
        }
    }

    /**
     * Reports onProgress(5) and then one step here, three inside writeLogs and one at the end,
     * making five steps in total.
     */
    private static void collectLogs(Context context, ProgressListener listener) {
        if (listener != null) {
            listener.onProgress(5);
        }
        String logDir = ensureLogDir(context);
        if (logDir == null)
            return;

        if (listener != null) {
            listener.onStep();
        }

        writeLogs(context, logDir, listener);

        if (listener != null) {
            listener.onStep();
        }
    }

    /**
     * Returns null when external storage is not mounted or the app data directory is unknown;
     * every caller repeats this check.
     */
    private static String getLogDir(Context context) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)){
            return null;
        }
        String basePath = ScreenUtils.getAppDataDir(context);
        if (basePath == null) {
            return null;
        }
        return PathUtils.withSeparator(basePath) + "_cm_log_";
    }

    /**
     * mkdir creates only the last level, so the base directory must already exist.
     * FileUtils.delete then removes old files at every depth but keeps the subdirectories.
     */
    private static String ensureLogDir(Context context) {
        String logDirPath = getLogDir(context);
        if (logDirPath == null) {
            return null;
        }
        File logDir = new File(logDirPath);
        if (!logDir.exists()) {
            logDir.mkdir();
        }
        if (!logDir.isDirectory()) {
            return null;
        }
        FileUtils.delete(logDir, null);
        return logDirPath;
    }

    private static void writeLogs(Context context, String logDirPath, ProgressListener listener) {
        if (context == null || logDirPath == null) {
            return;
        }

        //1 logcat
        dumpLogcat(logDirPath);
        if (listener != null) {
            listener.onStep();
        }

        //2 anr
        copyAnrFiles(logDirPath);
        if (listener != null) {
            listener.onStep();
        }

        // Together with the two calls above, writeLogs reports three steps; this third one comes
        // before copyFbLog runs.
        if (listener != null) {
            listener.onStep();
        }

        //3 copy fb log
        copyFbLog(logDirPath);
    }

    private static void dumpLogcat(String targetDirPath) {
        try {
            // logcat -d dumps the current buffer and exits, -f writes it to logcat.log; the call
            // waits for the process to finish.
            Process process = Runtime.getRuntime().exec(
                    "logcat -d -v time -f " + PathUtils.withSeparator(targetDirPath) + "logcat.log");
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }

    private static void copyAnrFiles(String targetDirPath) {

        // Copies /data/anr into a "data.anr" entry in the log folder; the filter returns 2 for
        // every file, so all of them are treated alike.
        FileCopier.copy("/data/anr", PathUtils.withSeparator(targetDirPath) + "data.anr", null,
                new FileCopier.Callbacks.Filter() {
                    @Override
                    public int action(File file) {
                        return 2;
                    }
                });

    }

    private static void copyFbLog(String targetDirPath) {

        // Copies Logger2's log directory into an "fb.log" entry in the same folder, using the same
        // treatment for every file.
        FileCopier.copy(Logger2.getLogDir().getPath(), PathUtils.withSeparator(targetDirPath) + "fb.log", null,
                new FileCopier.Callbacks.Filter() {
                    @Override
                    public int action(File file) {
                        return 2;
                    }
                });

    }

}
