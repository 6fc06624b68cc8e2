package com.telbenex.launcher.folder;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * How folders are left: each time a folder shows, and how it was closed (from inside the folder, or by another
 * app's page opening over it), is reported.
 */
public class CloseFolderDataManager {
    /** Where a folder was left from. */
    public enum ExitSource {
        From_Folder, From_Other_App
    }

    private static final CloseFolderDataManager INSTANCE = new CloseFolderDataManager();

    /** A page of another app (e.g. the lottery) opened while a folder was showing. */
    public boolean fromOtherApp;
    private int shows;

    public static CloseFolderDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void recordShow() {
        shows++;
    }

    public synchronized int getShowCount() {
        return shows;
    }

    public synchronized void onFolderExit(ExitSource source) {
        ExitSource reported = fromOtherApp ? ExitSource.From_Other_App : source;
        fromOtherApp = false;
        UserBehaviorIpcManager.getInstance().report(false, "launcher_folder_exit", "source",
                String.valueOf(reported.ordinal()), "shows", String.valueOf(shows));
        shows = 0;
    }
}
