// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a tween curve under its short name: a eases out.
package com.cmcm.gl.engine.c3dengine.i;

import android.view.animation.DecelerateInterpolator;

import com.cmcm.gl.engine.c3dengine.tween.TweenInterpolator;

public class a_2 extends TweenInterpolator {

    public static final a_2 a = new a_2();

    private a_2() {
        super(new DecelerateInterpolator());
    }
}
