/*
 * Drops every icon to the same y, 50 converted by Units.toPixels, and to x 0 over 700 ms, keeping
 * its scale, with an optional random tilt. The callback goes on the last tween, or runs at once
 * for an empty group.
 */
package com.telbenex.launcher.effect.transition;

import com.cmcm.gl.engine.c3dengine.scene.TweenGroup;
import com.cmcm.gl.engine.c3dengine.scene.TweenTarget;
import com.cmcm.gl.engine.c3dengine.tween.ObjectTween;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;
import com.cmcm.gl.engine.c3dengine.util.Units;

public class DropEffect extends AbstractEffect {

    private boolean rotate;

    public DropEffect(int effectType, boolean isCordDisplay, boolean rotate) {
        super(effectType);
        this.rotate = rotate;
    }

    @Override
    public void post(TweenGroup group, Runnable callback) {
        // Computed once before the loop, so every icon aims at the same absolute point rather than
        // moving by an offset from where it is.
        float dropValue = Units.toPixels(50);
        ObjectTween tween = null;
        ObjectTween last = null;
        for (int i = 0; i < group.getCount(); i++) {
            TweenTarget target = group.getTarget(i);
            tween = new ObjectTween();
            tween.setY(dropValue);
            tween.setX(0.0f);
            if (rotate) {
                tween.setRotationY(randomOffset(50));
                tween.setRotationZ(randomOffset(180));
                tween.setRotationX(randomOffset(50));
            }

            // Cancelling first replaces any tween still running on the icon, so post can be called
            // mid-animation.
            TweenManager.cancel(target);
            TweenManager.start(target, 700, tween);
            // With no delays and equal 700 ms lengths, the last tween made finishes with the rest
            // and carries the callback.
            last = tween;
        }

        if (last != null) {
            last.setCompleteCallback(callback);
            last.setCancelCallback(callback);
        } else if (callback != null) {
            callback.run();
        }
    }
}
