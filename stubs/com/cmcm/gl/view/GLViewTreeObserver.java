// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the listener types of its view tree observer.
package com.cmcm.gl.view;

import android.view.ViewTreeObserver;

/** GL views report to Android's own ViewTreeObserver; these listeners are Android's. */
public final class GLViewTreeObserver {

    public interface OnGlobalLayoutListener extends ViewTreeObserver.OnGlobalLayoutListener {
    }

    private GLViewTreeObserver() {
    }
}
