/*
 * Supplies the logger with its Android context, tags, log and debug directories, and file name
 * prefix.
 */
package com.cmcm.launcher.utils.log2;

import android.content.Context;

public interface LogConfig {
    Context getContext();
    String[] getTags();
    String getLogsPath();
    String getDebugPath();
    String getFilePrefix();
}
