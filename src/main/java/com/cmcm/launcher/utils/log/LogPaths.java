/*
 * A singleton LogConfig that tells the logging layer where to write and what to call the files.
 * The logs and debug paths both come from FileUtils.getLogDir and are cached once they resolve.
 * The file prefix is chosen from the type of the current process, which ProcessType works out from
 * the process name and the package name.
 */
package com.cmcm.launcher.utils.log;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.launcher.utils.log2.LogConfig;
import com.telbenex.launcher.cmbase.util.ProcessType;

import java.io.File;

public class LogPaths implements LogConfig {
    private static LogPaths instance;
    private String logDir = null;
    private String debugDir = null;
    private int logType;

    /**
     * Creation is synchronized, but the getters are not, so their lazy caches are filled without a
     * lock.
     */
    public static synchronized LogPaths getInstance() {
        if (instance == null) {
            instance = new LogPaths();
        }
        return instance;
    }

    @Override
    public Context getContext() {
        return FileUtils.getContext();
    }

    @Override
    public String[] getTags() {
        return new String[]{"com.cmcm.launcher.utils.log.LauncherLog.java"};
    }

    @Override
    public String getLogsPath() {
        // Computed once and cached. When getLogDir is null or empty, the base becomes
        // "/data/data/<package>/files"; for example, a base of "/x/files" gives "/x/files/logs".
        // The directory is not created here.
        if (logDir == null) {
            String sysPath = null;
            String rawDir = FileUtils.getLogDir();
            File filePath = rawDir == null ? null : new File(rawDir);
            if (filePath != null) {
                sysPath = filePath.getAbsolutePath();
            }
            if (TextUtils.isEmpty(sysPath)) {
                sysPath = "/data/data/" + FileUtils.PACKAGE_NAME + "/files";
            }

            logDir = sysPath + "/logs";
        }
        return logDir;
    }

    @Override
    public String getDebugPath() {
        // Stays null and is retried on the next call if getLogDir is null or the directory cannot
        // be made; the cached value keeps its trailing slash.
        if (debugDir == null) {
            String sysPath = FileUtils.getLogDir();
            if (sysPath != null) {
                String debugPath = sysPath + "/debug/";
                File pathFile = new File(debugPath);
                // A plain file at the path is deleted first so mkdir can create the directory; an
                // existing directory is left alone.
                if (!pathFile.exists() || pathFile.isFile()) {
                    pathFile.delete();
                    pathFile.mkdir();
                }
                if (pathFile.exists() && pathFile.isDirectory()) {
                    debugDir = debugPath;
                }
            }
        }
        return debugDir;
    }

    @Override
    public String getFilePrefix() {

        String processName = FileUtils.getProcessName();
        // Recomputed on every call, with the result also stored in logType.
        logType = ProcessType.processTypeOf(processName, FileUtils.getContext().getPackageName());
        String fPrefix = null;
        switch (logType) {
            case 0:
                fPrefix = "lc_main_log";
                break;
            case 1:
                fPrefix = "lc_crash_service_log";
                break;
            case 2:
                fPrefix = "lc_download_log";
                break;
            case 3:
                fPrefix = "lc_wallpaper_log";
                break;
            case 4:
                fPrefix = "lc_baidu_locate_log";
                break;
            case 5:
                fPrefix = "lc_gcm_service_log";
                break;
            case 6:
                fPrefix = "lc_search_log";
                break;
            case 7:
                fPrefix = "lc_locker_screen_log";
                break;
            case 8:
                fPrefix = "lc_mobvista_sdk_log";
                break;
            case 9:
                fPrefix = "lc_locker_wp_log";
                break;
            case 10:
                fPrefix = "lc_game_log";
                break;
            // Uses the part after the first colon of the process name; for example, "pkg:foo"
            // becomes "new_foo_log".
            default:
                //new added process log
                fPrefix = "new_" + processName.split(":")[1] + "_log";
        }

        return fPrefix;
    }
}
