/*
 * Common base for a drag image and its shadow copies, storing its bounds and the view the drag
 * started from. cancel stops the move and fade animators that callers attach. Subclasses supply
 * clipping, following the touch, stopping their own animation, clearing offsets and release.
 */
package com.telbenex.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;

import com.cmcm.gl.view.GLView;

public abstract class DragViewBase extends GLView {

    private ValueAnimator moveAnimator = null;
    private ValueAnimator fadeAnimator = null;
    /**
     * Null until setBounds is called, so the bounds getters depend on it being set first.
     */
    private Rect bounds;
    private GLView targetView;

    public DragViewBase(Context context) {
        super(context);
    }

    Rect getBounds() {
        return bounds;
    }

    public int getBoundsTop() {
        return bounds.top;
    }

    public int getBoundsWidth() {
        return bounds.width();
    }

    GLView getTargetView() {
        return targetView;
    }

    void setTargetView(GLView targetView) {
        this.targetView = targetView;
    }

    void setMoveAnimator(ValueAnimator moveAnimator) {
        this.moveAnimator = moveAnimator;
    }

    void setFadeAnimator(ValueAnimator fadeAnimator) {
        this.fadeAnimator = fadeAnimator;
    }

    /**
     * Either animator may be unset, and only those that were set are cancelled.
     */
    void cancel() {
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }

    abstract void setClipRect(Rect rect);

    abstract void moveTo(float x, float y);

    abstract void cancelAnimation();

    abstract void resetOffset();

    void setBounds(Rect r) {
        bounds = r;
    }

    abstract void release();

}
