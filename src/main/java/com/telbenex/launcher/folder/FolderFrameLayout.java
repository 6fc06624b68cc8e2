package com.telbenex.launcher.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cmcm.gl.widget.GLFrameLayout;

/**
 * The frame of the open folders (pager, titles, guide). It tells its listener when a finger goes
 * down on it and when it is lifted; between the two the pages are not settled.
 */
public class FolderFrameLayout extends GLFrameLayout {
    private FolderController.FolderFrameListener frameListener;
    private boolean touched;

    public FolderFrameLayout(Context context) {
        super(context);
    }

    public FolderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setFrameListener(FolderController.FolderFrameListener listener) {
        frameListener = listener;
    }

    /** No finger is on the folders. */
    public boolean isPageSettled() {
        return !touched;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touched = true;
            if (frameListener != null) {
                frameListener.onFrameTouched();
            }
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = false;
            if (frameListener != null) {
                frameListener.onFrameReleased();
            }
        }
        return handled;
    }
}
