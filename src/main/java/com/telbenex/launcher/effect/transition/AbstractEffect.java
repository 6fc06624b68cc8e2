/*
 * Base for schedulers that tween the icons of a FolderIconGrid TweenGroup. Subclasses implement
 * post to move icons away, while cancel here tweens every icon back to its slot in
 * FolderIconGrid.GridPositions with unit scale and no rotation. The completion callback is hung on
 * one chosen tween so it fires once the group has settled, or runs at once when no tween was made.
 */
package com.telbenex.launcher.effect.transition;

import com.cmcm.gl.engine.c3dengine.scene.TweenGroup;
import com.cmcm.gl.engine.c3dengine.scene.TweenTarget;
import com.cmcm.gl.engine.c3dengine.tween.ObjectTween;
import com.cmcm.gl.engine.c3dengine.tween.TweenInterpolator;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;
import com.cmcm.gl.engine.model.Position;
import com.telbenex.launcher.effect.preview.FolderIconGrid;

public abstract class AbstractEffect implements FolderIconGrid.Scheduler {
    private int effectType;

    public AbstractEffect(int effectType) {
        this.effectType = effectType;
    }

    public int getEffectType() {
        return effectType;
    }

    /**
     * When true, cancel gives each icon a random start delay instead of starting them all
     * together.
     */
    public boolean isStaggered() {
        return true;
    }

    protected float randomOffset(int offset) {
        // Returns a value in (-offset, offset]; for offset 50 and Math.random() 0.25 it gives 50 -
        // 25 = 25.
        return (float) (offset - offset * 2 * Math.random());
    }

    @Override
    public void cancel(TweenGroup group, Runnable callback) {
        ObjectTween tween = null;
        ObjectTween last = null;
        // One random target is picked to finish last.
        int index = (int) (Math.random() * group.getCount());
        TweenTarget current = group.getTarget(index);
        for (int i = 0; i < group.getCount(); i++) {
            TweenTarget target = group.getTarget(i);
            tween = new ObjectTween();
            if (isStaggered()) {
                // The picked target waits the full 300 ms while the others wait less than 300 ms.
                // With equal 500 ms tweens its tween ends last, at about 800 ms, so it carries the
                // callback.
                if (target == current) {
                    last = tween;
                    tween.setDelay(300);
                } else {
                    tween.setDelay((int) (Math.random() * 300));
                }
            }
            // positions must hold at least getCount() entries, one per target index.
            Position position = FolderIconGrid.GridPositions.positions.get(i);
            tween.setX(position.x);
            tween.setY(position.y);
            tween.setScaleX(1.0f);
            tween.setScaleY(1.0f);
            tween.setRotationY(0);
            tween.setRotationZ(0);
            tween.setRotationX(0);
            tween.setInterpolator(TweenInterpolator.DEFAULT);

            // Cancelling first stops any running tween on the target, so the new one starts from
            // the icon's current state.
            TweenManager.cancel(target);
            TweenManager.start(target, 500, tween);

            if (!isStaggered()) {
                // Without staggering all tweens share start and length, so the last one made
                // carries the callback.
                last = tween;
            }
        }
        if (last != null) {
            // The callback is set on both complete and cancel so it runs either way.
            last.setCompleteCallback(callback);
            last.setCancelCallback(callback);
        } else if (callback != null) {
            callback.run();
        }
    }
}
