/*
 * Draws three white rings that grow from the centre while fading out, moved by one repeating
 * linear ValueAnimator. startDiffuse replaces any running animator. stopDiffuse cancels it and
 * clears the drawing, and isDiffusing reports whether an animator exists.
 */
package com.telbenex.launcher.extrascreen.boost;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rings spreading out from the centre behind the rocket while memory is freed.
 */
public class DiffuseView extends View {
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public DiffuseView(Context context) {
        this(context, null);
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFFFFFFFF);
    }

    public void startDiffuse() {
        stopDiffuse();
        animator = ValueAnimator.ofFloat(0f, 1f);
        // One full cycle of a ring takes 1500 ms and then repeats until stopDiffuse.
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopDiffuse() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0;
        invalidate();
    }

    public boolean isDiffusing() {
        return animator != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stopped view draws nothing.
        if (animator == null) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RINGS; i++) {
            // Rings are spaced a third of a cycle apart. At progress 0.5 they sit at 0.5, 0.833
            // and 0.167 of the maximum radius, with alpha 127, 42 and 212.
            float p = (progress + i / (float) RINGS) % 1f;
            paint.setAlpha((int) (255 * (1 - p)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * p, paint);
        }
    }
}
