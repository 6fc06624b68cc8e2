package com.telbenex.launcher.balloon;

import android.animation.TimeInterpolator;
import android.view.animation.PathInterpolator;

/**
 * Easing along the cubic Bezier curve from (0,0) to (1,1) with control points (x1,y1) and (x2,y2),
 * as CSS's cubic-bezier().
 */
public class CubicBezierInterpolator implements TimeInterpolator {
    private final PathInterpolator curve;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        curve = new PathInterpolator(x1, y1, x2, y2);
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
