package com.welrovan.dialer.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Interpolators of the dialpad slide: in decelerates to rest, out starts slow and speeds up.
 */
public class AnimInterpolators {
    public static final Interpolator SLIDE_IN_INTERPOLATOR = new DecelerateInterpolator(2.5f);
    public static final Interpolator SLIDE_OUT_INTERPOLATOR = new PathInterpolator(0.4f, 0f, 1f, 1f);
}
