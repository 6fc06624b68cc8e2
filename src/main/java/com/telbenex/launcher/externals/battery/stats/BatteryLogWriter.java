/*
 * Appends text lines to log files on device storage and does nothing unless logging was enabled
 * when the class loaded. writeLog falls back to the cached default directory from getLogDir,
 * creates the directory if needed through ensureDirectory, and appends one line per call.
 */
package com.telbenex.launcher.externals.battery.stats;

import android.text.TextUtils;

import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.LauncherHolder;

import java.io.File;
import java.io.FileWriter;

public class BatteryLogWriter {
    /**
     * Read once at class load, so changing the logger setting later has no effect here.
     */
    private static boolean enabled = Logger2.isEnabled();
    private static String logDir;

    public static boolean ensureDirectory(final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        final File dir = new File(path);
        if (dir != null && !dir.exists()) {
            // Returns false when the directory could not be created, and writeLog then skips the
            // write.
            return dir.mkdirs();
        }
        return true;
    }

    public static void writeLog(final String dir, final String filename, final String contents) {
        if (!enabled) {
            return;
        }
        String logDir = dir;
        if (TextUtils.isEmpty(logDir)) {
            logDir = getLogDir();
        }
        if (!TextUtils.isEmpty(filename) && !TextUtils.isEmpty(contents)) {
            if (ensureDirectory(logDir)) {
                FileWriter writer = null;
                try {
                    // The file name is appended to the directory with no separator between them,
                    // so a directory passed in must end with one, as the default does.
                    final File logFile = new File(logDir + filename);
                    // true opens the file in append mode; any exception from opening or writing is
                    // caught and dropped.
                    writer = new FileWriter(logFile, true);
                    writer.append(contents + "\n");
                    writer.close();
                } catch (final Exception e) {
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (final Exception ignored) {
                        }
                    }
                }
            }
        }
    }

    public static String getLogDir() {
        if (TextUtils.isEmpty(logDir)) {
            // Built once, then reused from the static field.
            logDir = ScreenUtils.getStoragePath(LauncherHolder.getInstance().getContext()) + File.separator
                    + "king" + File.separator;
        }
        return logDir;
    }
}
