/*
 * Toggles visibility between two GL views. Once switchTo has been called, a horizontal drag shifts
 * one view by half the drag distance and flips which view shows once the drag passes twice the
 * threshold. reset clears the switch flag and any translation and makes both views visible.
 */
package com.telbenex.launcher.customitem;

import com.cmcm.gl.view.GLView;

public class DualViewSwitcher {
    private GLView frontView;
    private GLView backView;
    private boolean switched = false;
    /**
     * Stays 0 until setThreshold is called, and with 0 any nonzero drag counts as past the
     * threshold.
     */
    private float threshold;

    public DualViewSwitcher(GLView frontView, GLView backView) {
        this.frontView = frontView;
        this.backView = backView;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void switchTo(boolean front) {
        switched = true;
        this.frontView.setVisibility(front ? GLView.VISIBLE : GLView.INVISIBLE);
        backView.setVisibility(front ? GLView.INVISIBLE : GLView.VISIBLE);
    }

    /**
     * Ignored until switchTo arms it. With threshold 50, x = 80 shifts the back view to -40 and
     * keeps it showing, while x = 120 shows the front view instead. A negative x moves the front
     * view right by half the distance under the mirrored rule, and x = 0 changes nothing.
     */
    public void onDrag(float x) {
        if (!switched) {
            return;
        }
        if (x > 0) {
            backView.setTranslationX(-x / 2);
            if (x >= 2 * threshold) {
                frontView.setVisibility(GLView.VISIBLE);
                backView.setVisibility(GLView.INVISIBLE);
            } else {
                frontView.setVisibility(GLView.INVISIBLE);
                backView.setVisibility(GLView.VISIBLE);
            }
        } else if (x < 0) {
            frontView.setTranslationX(-x / 2);
            if (-x >= 2 * threshold) {
                frontView.setVisibility(GLView.INVISIBLE);
                backView.setVisibility(GLView.VISIBLE);
            } else {
                frontView.setVisibility(GLView.VISIBLE);
                backView.setVisibility(GLView.INVISIBLE);
            }
        }
    }

    public void reset() {
        switched = false;
        frontView.setVisibility(GLView.VISIBLE);
        backView.setVisibility(GLView.VISIBLE);
        frontView.setTranslationX(0);
        backView.setTranslationX(0);
    }

}
