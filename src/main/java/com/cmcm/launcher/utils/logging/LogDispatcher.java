/*
 * Sends each log message to LogFacade and can also echo it. logFile echoes to standard output when
 * the static console flag is on. logIfEnabled echoes to logcat at info level when its caller asks.
 * getLogDir returns a "logs" folder under the directory that FileUtils reports.
 */
package com.cmcm.launcher.utils.logging;

import android.util.Log;

import com.cmcm.launcher.utils.log.FileUtils;
import com.cmcm.launcher.utils.log2.LogFacade;

import java.io.File;

final class LogDispatcher {
    /**
     * Gates printToConsole; it starts false, so by default logFile writes only through LogFacade.
     */
    private static boolean bEnableConsole = false;

    protected static void logFile(String tag, String msg) {
        LogFacade.log(tag, msg);

        printToConsole(tag, msg);
    }

    private static void printToConsole(String tag, String msg) {
        if(bEnableConsole) {
            System.out.println(tag + ": " + msg);
        }

    }

    public static File getLogDir() {
        return new File(FileUtils.getLogDir(), "logs");
    }

    protected static void logIfEnabled(String tag, String msg, boolean printToLogcat) {
        LogFacade.log(tag, msg);

        writeAndroidLog(tag, msg, printToLogcat);
    }

    private static void writeAndroidLog(String tag, String msg, boolean printToLogcat) {
        if(printToLogcat) {
            Log.i(tag, msg);
        }
    }
}
