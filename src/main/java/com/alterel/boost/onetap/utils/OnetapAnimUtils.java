/*
 * Builds a ValueAnimator over the given float values and returns it unstarted, with no listener or
 * duration set.
 */
package com.alterel.boost.onetap.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 动画工具
 */
public class OnetapAnimUtils {
    public static ValueAnimator ofFloat(View target, float... values) {
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(values);
        return animator;
    }
}
