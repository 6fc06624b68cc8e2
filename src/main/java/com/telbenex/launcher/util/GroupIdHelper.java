package com.telbenex.launcher.util;

import com.telbenex.launcher.LauncherHolder;

/**
 * The group the cloud config belongs to: the launcher's main process, named after its package. Only that process
 * refreshes the launcher's own (Cube) config; the others refresh the shared one.
 */
public final class GroupIdHelper {
    private GroupIdHelper() {
    }

    public static String getGroupId() {
        return LauncherHolder.getInstance().getContext().getPackageName();
    }
}
