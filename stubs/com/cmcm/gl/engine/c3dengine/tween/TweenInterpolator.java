// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the easing curves of its tweens.
package com.cmcm.gl.engine.c3dengine.tween;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class TweenInterpolator implements TimeInterpolator {

    public static final TweenInterpolator DEFAULT = new TweenInterpolator(new AccelerateDecelerateInterpolator());
    public static final TweenInterpolator EASE_OUT = new TweenInterpolator(new DecelerateInterpolator());
    public static final TweenInterpolator FLIP = new TweenInterpolator(new OvershootInterpolator());
    public static final TweenInterpolator SPIN = new TweenInterpolator(new LinearInterpolator());

    private final TimeInterpolator curve;

    public TweenInterpolator(TimeInterpolator curve) {
        this.curve = curve;
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
