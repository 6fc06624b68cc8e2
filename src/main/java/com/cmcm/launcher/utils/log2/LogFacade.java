/*
 * Public entry point that forwards init and log calls to LogCore unchanged.
 */
package com.cmcm.launcher.utils.log2;

public abstract class LogFacade {

    public static void init(LogConfig logConfig) {
        LogCore.init(logConfig);
    }

    public static void log(String tag, String msg) {
        LogCore.log(tag, msg);
    }

}
