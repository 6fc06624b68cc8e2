/*
 * Appends tagged operation messages to rotating log files under the dependence's save path. x gets
 * the lazily created singleton and calls log, which checks external storage and builds the
 * java.util.logging FileHandler and Logger on first use. A failed setup leaves both null, so the
 * next message tries again. The timestamp format is shared by every formatter instance.
 */
package com.alterel.base.crash.util.debug;

import android.os.Environment;

import com.alterel.base.crash.BaseDependence;
import com.alterel.base.crash.MyCrashHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class OpLog {
    public static SimpleDateFormat LOG_TIME = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.US);
    public static File LOG_HOME = null;
    /**
     * Rotation: each file holds up to 500 * 1024 = 512000 bytes, and %g cycles through generations
     * 0, 1 and 2.
     */
    public static final int MAX_LOG_SIZE = 500 * 1024;
    public static final int MAX_LOG_NUMS = 3;
    private static OpLog sInstance;
    boolean isCTSRunning = false;

    FileHandler mFileHandler = null;
    Logger mLogger = null;

    public OpLog(BaseDependence baseDependence) {
        LOG_HOME = new File(baseDependence.getFileSavePath(), "logs");
    }

    /**
     * Only the first caller's dependence is used; later arguments are ignored once sInstance
     * exists.
     */
    public static synchronized OpLog getInstance(BaseDependence baseDependence) {
        if (sInstance == null) {
            synchronized (OpLog.class) {
                if (sInstance == null)
                    sInstance = new OpLog(baseDependence);
            }
        }

        return sInstance;
    }

    public static void x(String tag, String message) {
        getInstance(MyCrashHandler.getBaseDependence()).log(
                String.format("[%s]/ %s", tag, message), false);
    }


    /**
     * Does nothing when external storage is not mounted; any setup or write exception, including
     * the IllegalStateException from ensureEnvrionment, is swallowed.
     */
    private void log(String text, boolean onlyToFile) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                ensureEnvrionment();

                if (mLogger != null) {
                    // With onlyToFile, parent handlers are turned off around the call so the
                    // message reaches only this logger's own file handler.
                    if (onlyToFile)
                        mLogger.setUseParentHandlers(false);

                    mLogger.info(text);

                    if (onlyToFile)
                        mLogger.setUseParentHandlers(true);
                }
            } catch (Exception e) {

            }
        }
    }

    private synchronized void ensureEnvrionment() {
        if (mLogger != null || isCTSRunning)
            return;

        try {
            if (!LOG_HOME.exists()) {
                if (LOG_HOME.mkdirs()) {
                    System.err.println("CM LOG");
                }
            }

            OpLogFormatter formatter = new OpLogFormatter();

            String dirPath = MyCrashHandler.getBaseDependence().getLogFileName();
            String tag = MyCrashHandler.getBaseDependence().getLogTagName();
            if (tag == null || tag.length() == 0) {
                tag = "cm.log.default";
            }

            // The log name is joined directly after LOG_HOME, so it must carry its own leading
            // separator; append mode keeps earlier records across restarts.
            mFileHandler = new FileHandler(LOG_HOME.getAbsolutePath() + dirPath
                    + "/%g.xlog", MAX_LOG_SIZE, MAX_LOG_NUMS, true);
            mFileHandler.setLevel(Level.ALL);
            mFileHandler.setFormatter(formatter);

            mLogger = Logger.getLogger(tag);
            mLogger.addHandler(mFileHandler);
        } catch (Exception e) {
            mLogger = null;
            mFileHandler = null;
            throw new IllegalStateException("cm operation logger init faild!");
        }
    }

    public static class OpLogFormatter extends SimpleFormatter {
        @Override
        public synchronized String format(LogRecord record) {
            // Each record becomes a single "timestamp : message" line, with the time in US-locale
            // yyyy-MM-dd HH:mm:ss.
            return String.format("%s : %s\n",
                    LOG_TIME.format(record.getMillis()), record.getMessage());
        }

    }
}
