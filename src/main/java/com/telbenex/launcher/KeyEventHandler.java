package com.telbenex.launcher;

import android.view.KeyEvent;

import com.cmcm.gl.view.GLView;

/**
 * Key handling of the home screen's views (LauncherKeyListener, ShortcutKeyListener): the D-pad
 * turns the pages, its centre or Enter opens the focused icon as a tap does.
 */
final class KeyEventHandler {
    private KeyEventHandler() {
    }

    /** A page of the home screen: left and right turn to the page beside it. */
    static boolean handleLauncherKeyEvent(GLView v, int keyCode, KeyEvent event) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null || (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int page = launcher.getCurrentScreenIndex() + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
            if (page < 0 || page >= launcher.getWorkspace().getPageCount()) {
                return false;
            }
            launcher.snapToPage(page);
        }
        return true;
    }

    /** An icon: the D-pad's centre or Enter opens it when released. */
    static boolean handleShortcutKeyEvent(GLView v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            v.performClick();
        }
        return true;
    }
}
