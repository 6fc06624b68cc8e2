package com.telbenex.launcher;

/**
 * What the launcher is in the middle of, for guides that must not show over it: 1 an item is dragged, 2 a folder is
 * open.
 */
public class LauncherStateChecker {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_FOLDER_OPEN = 2;

    private static final LauncherStateChecker instance = new LauncherStateChecker();

    public static LauncherStateChecker getInstance() {
        return instance;
    }

    public boolean isInState(int state) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null) {
            return false;
        }
        switch (state) {
            case STATE_DRAGGING:
                return launcher.isDragInProgress();
            case STATE_FOLDER_OPEN:
                return launcher.isFolderOpen();
            default:
                return false;
        }
    }

    public boolean isInAnyState(int... states) {
        for (int state : states) {
            if (isInState(state)) {
                return true;
            }
        }
        return false;
    }
}
