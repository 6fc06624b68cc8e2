package com.telbenex.launcher.navigator;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLTextView;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;

/**
 * A first-run hint drawn in its own frame over the launcher's pages. The frame is made on first
 * use; fetching it again after it was hidden empties it and shows it again.
 */
public abstract class BaseNavigator {
    private GLFrameLayout container;

    protected GLFrameLayout getContainer() {
        if (container == null) {
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if (launcher == null || launcher.isDestroyed()) {
                return null;
            }
            container = new GLFrameLayout(launcher);
            launcher.getDragLayer().addView(container, new GLFrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (container.getVisibility() != GLView.VISIBLE) {
            container.removeAllViews();
            container.setVisibility(GLView.VISIBLE);
        }
        return container;
    }

    public boolean isShowing() {
        return container != null && container.getVisibility() == GLView.VISIBLE && container.getChildCount() > 0;
    }

    /** The hint stays as it is while the launcher is away. */
    public void onPause() {
    }

    public void onResume() {
    }

    /** Gives the touches the hint took back to the launcher. */
    public void restoreTouchListener() {
        if (container != null) {
            container.setOnTouchListener(null);
        }
    }

    /** Shows a line of text over the pages until the next touch. */
    protected void showTip(int textId) {
        final GLFrameLayout frame = getContainer();
        if (frame == null) {
            return;
        }
        GLTextView tip = new GLTextView(frame.getContext());
        tip.setText(textId);
        GLFrameLayout.LayoutParams lp = new GLFrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        frame.addView(tip, lp);
        frame.setOnTouchListener(new GLView.OnTouchListener() {
            @Override
            public boolean onTouch(GLView v, MotionEvent event) {
                frame.setVisibility(GLView.GONE);
                frame.setOnTouchListener(null);
                return false;
            }
        });
    }
}
