/*
 * Writes timestamped debug lines for the mover into files under a brand-specific folder on
 * storage. The static logType picks the file set: 0 opens move_log, and 1 opens app_log plus
 * request_log and response_log. Writes and closes run on one dedicated looper thread, so lines are
 * appended in posting order. Callers must call setLogType and openStreams before logging, because
 * lines posted while a stream is null are dropped.
 */
package com.telbenex.launcher.move;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.cmcm.launcher.utils.StorageUtils;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.util.BrandUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

public class MoveLogger {

    private FileOutputStream appStream;
    private FileOutputStream moveStream;
    private FileOutputStream requestStream;
    private FileOutputStream responseStream;

    private Handler handler;
    /**
     * This value is shared by all callers and read again at each write. Changing it after
     * openStreams sends logMain to a stream that may not be open.
     */
    private static int logType;

    /**
     * Starts the looper thread once per logger; that thread is the only one that writes or closes
     * the streams.
     */
    private MoveLogger() {
        HandlerThread thread = new HandlerThread("logger");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Runs on the caller's thread and returns early if the main stream for the current type is
     * already open. Each FileOutputStream truncates its file. A FileNotFoundException, such as
     * when the folder does not exist, is swallowed, and the streams after it stay unopened.
     */
    public void openStreams() {
        String filePath = getLogFilePath();
        File file;
        try {
            if (logType == 0) {
                if (moveStream != null) {
                    return;
                }
                file = new File(filePath);
                moveStream = new FileOutputStream(file);
            } else if (logType == 1) {
                if (appStream != null) {
                    return;
                }
                file = new File(filePath);
                appStream = new FileOutputStream(file);

                String dirPath = getLogDir();
                String requestLogPath = dirPath + "request_log";
                String responseLogPath = dirPath + "response_log";

                file = new File(requestLogPath);
                requestStream = new FileOutputStream(file);

                file = new File(responseLogPath);
                responseStream = new FileOutputStream(file);
            }
        } catch (FileNotFoundException e) {
        }
    }

    /**
     * Closes and clears all streams on the logger thread after the lines already posted are
     * written, so a later openStreams call opens them again.
     */
    public void closeStreams() {
        final CountDownLatch done = new CountDownLatch(1);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (appStream != null) {
                        appStream.close();
                        appStream = null;
                    }
                    if (moveStream != null) {
                        moveStream.close();
                        moveStream = null;
                    }
                    if (requestStream != null) {
                        requestStream.close();
                        requestStream = null;
                    }
                    if (responseStream != null) {
                        responseStream.close();
                        responseStream = null;
                    }
                } catch (IOException e) {
                } finally {
                    done.countDown();
                }
            }
        });
        // The caller blocks until the posted close has run, so this must not be called from the
        // logger thread itself or it waits forever.
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static MoveLogger instance;

    /**
     * Lazily creates the single logger, which also starts its thread; synchronization stops two
     * first callers from creating two threads.
     */
    public static synchronized MoveLogger getInstance() {
        if (instance == null) {
            instance = new MoveLogger();
        }
        return instance;
    }

    private static String getRootDir() {
        Context context = LauncherHolder.getInstance().getContext();

        String rootDir = StorageUtils.getPreferredRootDir(context);

        if (rootDir == null) {
            // fall back when the preferred directory is unavailable.
            rootDir = StorageUtils.getFallbackRootDir(context);
        }

        return rootDir;
    }

    /**
     * Builds the root dir, a separator, one of two folder names chosen by
     * BrandUtils.isAlternateBrand(), and a trailing separator, so file names can be appended
     * directly.
     */
    private static String getLogDir() {
        String dirPath = getRootDir() + File.separator;

        if (BrandUtils.isAlternateBrand()) {
            dirPath += "Black Future launcher";
        } else {
            dirPath += "CMLauncher";
        }

        dirPath += File.separator;

        return dirPath;
    }

    /**
     * For a logType other than 0 or 1, the path is the folder itself.
     */
    private static String getLogFilePath() {
        String dirPath = getLogDir();
        String filePath;
        if (logType == 0) {
            filePath = dirPath + "move_log";
        } else if (logType == 1) {
            filePath = dirPath + "app_log";
        } else {
            filePath = dirPath;
        }
        return filePath;
    }

    private static boolean logFileExists() {
        String filePath = getLogFilePath();
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Logging is on for debuggable builds, or when the file for the current type already exists.
     * For example, with logType 1 and an existing app_log it returns true on a release build.
     */
    public static boolean isLogEnabled(){
        return isAppDebuggable() || logFileExists();
    }

    public static void setLogType(int type) {
        logType = type;
    }

    public static boolean isAppDebuggable() {
        Context context = LauncherHolder.getInstance().getContext();
        try {
            return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Each line is the date-time stamp, five spaces, the message and the platform line separator,
     * encoded with the default charset. A null stream or a write failure drops the line silently.
     */
    private void writeLine(String contents, FileOutputStream stream) {
        if (stream == null) {
            return;
        }

        try {
            Date now = new Date();
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
            String output = timeStamp
                    + "     "
                    + contents
                    + System.getProperty("line.separator");
            stream.write(output.getBytes());
        } catch (IOException e) {
        }
    }


    public void logMain(final String message) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The stream is chosen when the task runs, not when it is posted.
                writeLine(message, logType == 1 ? appStream : moveStream);
            }
        });
    }

    public void logRequest(final String message) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                writeLine(message, requestStream);
            }
        });
    }

    public void logResponse(final String message) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                writeLine(message, responseStream);
            }
        });
    }

}
