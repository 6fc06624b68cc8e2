// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the tween manager under its short names: a(target) cancels, a(target, ms, tween) starts.
package com.cmcm.gl.engine.c3dengine.i;

import com.cmcm.gl.engine.c3dengine.animation.target.Animatable;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;

public final class c_2 {

    private c_2() {
    }

    public static void a(Animatable target) {
        TweenManager.cancel(target);
    }

    public static void a(Animatable target, int duration, d_2 tween) {
        TweenManager.start(target, duration, tween);
    }
}
