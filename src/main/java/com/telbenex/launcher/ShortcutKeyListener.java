/*
 * Forwards key events on a GLView to KeyEventHandler.handleShortcutKeyEvent and returns its
 * result.
 */
package com.telbenex.launcher;

import android.view.KeyEvent;

import com.cmcm.gl.view.GLView;

class ShortcutKeyListener implements GLView.OnKeyListener {
    @Override
    public boolean onKey(GLView v, int keyCode, KeyEvent event) {
        return KeyEventHandler.handleShortcutKeyEvent(v, keyCode, event);
    }
}
