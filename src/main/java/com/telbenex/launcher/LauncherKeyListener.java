/*
 * Forwards key events on a GLView to KeyEventHandler.handleLauncherKeyEvent and returns its
 * result.
 */
package com.telbenex.launcher;

import android.view.KeyEvent;

import com.cmcm.gl.view.GLView;

class LauncherKeyListener implements GLView.OnKeyListener {
    @Override
    public boolean onKey(GLView v, int keyCode, KeyEvent event) {
        return KeyEventHandler.handleLauncherKeyEvent(v, keyCode, event);
    }
}
