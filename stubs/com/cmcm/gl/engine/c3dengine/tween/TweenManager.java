// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): runs tweens on the main thread with Android's animators; each reaches its end values.
package com.cmcm.gl.engine.c3dengine.tween;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.cmcm.gl.engine.c3dengine.animation.target.Animatable;
import com.cmcm.gl.engine.model.Position;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class TweenManager {

    private static final Map<Animatable, List<ValueAnimator>> running = new IdentityHashMap<>();

    private TweenManager() {
    }

    /** Moves the target from its values at the start to the tween's end values in duration ms (after its delay). */
    public static void start(final Animatable target, int duration, final ObjectTween tween) {
        final float[] from = new float[10];
        final float[] to = {tween.x, tween.y, tween.z, tween.rotationX, tween.rotationY, tween.rotationZ,
                tween.scaleX, tween.scaleY, tween.scaleZ, tween.alpha};
        final ValueAnimator animator = ValueAnimator.ofFloat(tween.startValue, 1f);
        animator.setDuration(tween.speed > 0 ? (long) (duration / tween.speed) : duration);
        animator.setStartDelay(tween.delay);
        animator.setInterpolator(tween.interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                read(target, from);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                List<ValueAnimator> list = running.get(target);
                if (list != null) {
                    list.remove(animator);
                    if (list.isEmpty()) {
                        running.remove(target);
                    }
                }
                if (cancelled) {
                    tween.cancel();
                } else {
                    apply(target, from, to, 1f);
                    tween.onUpdate(1f);
                    tween.complete();
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (Float) animation.getAnimatedValue();
                apply(target, from, to, percent);
                tween.onUpdate(percent);
            }
        });
        List<ValueAnimator> list = running.get(target);
        if (list == null) {
            list = new ArrayList<>();
            running.put(target, list);
        }
        list.add(animator);
        animator.start();
    }

    /** Stops the target's tweens where they are; their cancel callbacks run. */
    public static void cancel(Animatable target) {
        List<ValueAnimator> list = running.remove(target);
        if (list != null) {
            for (ValueAnimator animator : new ArrayList<>(list)) {
                animator.cancel();
            }
        }
    }

    public static void pause(Animatable target) {
        List<ValueAnimator> list = running.get(target);
        if (list != null) {
            for (ValueAnimator animator : list) {
                animator.pause();
            }
        }
    }

    public static void resume(Animatable target) {
        List<ValueAnimator> list = running.get(target);
        if (list != null) {
            for (ValueAnimator animator : list) {
                animator.resume();
            }
        }
    }

    private static void read(Animatable target, float[] values) {
        Position p = target.position();
        Position r = target.rotation();
        Position s = target.scale();
        float[] now = {p.x, p.y, p.z, r.x, r.y, r.z, s.x, s.y, s.z, target.alpha()};
        System.arraycopy(now, 0, values, 0, now.length);
    }

    private static void apply(Animatable target, float[] from, float[] to, float percent) {
        float[] v = new float[10];
        for (int i = 0; i < v.length; i++) {
            v[i] = Float.isNaN(to[i]) ? Float.NaN : from[i] + (to[i] - from[i]) * percent;
        }
        set(target.position(), v[0], v[1], v[2]);
        set(target.rotation(), v[3], v[4], v[5]);
        set(target.scale(), v[6], v[7], v[8]);
        if (!Float.isNaN(v[9])) {
            target.alpha(v[9]);
        }
        target.invalidate();
    }

    private static void set(Position p, float x, float y, float z) {
        if (!Float.isNaN(x)) {
            p.x = x;
        }
        if (!Float.isNaN(y)) {
            p.y = y;
        }
        if (!Float.isNaN(z)) {
            p.z = z;
        }
    }
}
