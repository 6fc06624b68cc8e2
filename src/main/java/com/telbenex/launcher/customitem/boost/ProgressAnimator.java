/*
 * Base for progress animations in an Object3d container, with abstract reset, setProgress and
 * setRange left to subclasses. It limits redraw requests to the host GLView to one per drawn
 * frame.
 */
package com.telbenex.launcher.customitem.boost;

import com.cmcm.gl.engine.c3dengine.objects.Object3dContainer;
import com.cmcm.gl.view.GLView;

public abstract class ProgressAnimator extends Object3dContainer {
    private boolean needsDraw = true;
    private GLView view;

    public ProgressAnimator(GLView view) {
        this.view = view;
    }

    @Override
    public void onDrawStart() {
        needsDraw = true;
    }

    @Override
    public void invalidate() {
        // onDrawStart re-arms the flag, so repeated invalidate calls between two frames post only
        // one postInvalidate.
        if (needsDraw) {
            view.postInvalidate();
            needsDraw = false;
        }
    }

    public abstract void reset();

    public abstract void setProgress(float value);

    public abstract void setRange(float start, float end);
}
