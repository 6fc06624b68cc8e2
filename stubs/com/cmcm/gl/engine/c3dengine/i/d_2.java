// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a tween under its short names: b(delay), i/j/k(scale x/y/z), a(curve); b() runs when it completes.
package com.cmcm.gl.engine.c3dengine.i;

import com.cmcm.gl.engine.c3dengine.tween.ObjectTween;
import com.cmcm.gl.engine.c3dengine.tween.TweenInterpolator;

public class d_2 extends ObjectTween {

    public void a(TweenInterpolator interpolator) {
        setInterpolator(interpolator);
    }

    public void b(int delay) {
        setDelay(delay);
    }

    public void i(float scaleX) {
        setScaleX(scaleX);
    }

    public void j(float scaleY) {
        setScaleY(scaleY);
    }

    public void k(float scaleZ) {
        setScaleZ(scaleZ);
    }

    /** Runs when the tween completes. */
    public void b() {
    }

    @Override
    public void onComplete() {
        b();
    }
}
