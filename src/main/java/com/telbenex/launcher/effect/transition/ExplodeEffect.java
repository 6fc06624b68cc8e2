/*
 * Pushes every icon outward from the group's center along its own direction over 700 ms.
 * Optionally it enlarges each icon to 1.4 and tilts it away from the center. The callback goes on
 * the last tween, or runs at once for an empty group.
 */
package com.telbenex.launcher.effect.transition;

import com.cmcm.gl.engine.c3dengine.scene.TweenGroup;
import com.cmcm.gl.engine.c3dengine.scene.TweenTarget;
import com.cmcm.gl.engine.c3dengine.tween.ObjectTween;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;
import com.cmcm.gl.engine.c3dengine.util.Units;

public class ExplodeEffect extends AbstractEffect {

    private boolean rotate;
    private boolean enlarge;

    public ExplodeEffect(int effectType, boolean rotate, boolean enlarge) {
        super(effectType);
        this.rotate = rotate;
        this.enlarge = enlarge;
    }

    @Override
    public void post(TweenGroup group, Runnable callback) {
        // The extra distance scales with screen density: 25 for each unit of Units.density.
        float distance = Units.density * 25;
        ObjectTween tween = null;
        ObjectTween last = null;
        for (int i = 0; i < group.getCount(); i++) {
            TweenTarget target = group.getTarget(i);
            tween = new ObjectTween();

            // push the target outward from the center by the given distance
            float absValue = Math.abs((float) Math.sqrt(target.position.x * target.position.x + target.position.y * target.position.y));
            // The position is scaled so its length grows by distance. Example: at (30, 40) the
            // length is 50, and with distance 50 both coordinates are multiplied by 100 / 50,
            // giving (60, 80). An icon exactly at the center stays where it is, which also avoids
            // dividing by zero.
            float px = absValue == 0 ? target.position.x : target.position.x * (absValue + distance) / absValue;
            float py = absValue == 0 ? target.position.y : target.position.y * (absValue + distance) / absValue;

            tween.setX(px);
            tween.setY(py);

            if (enlarge) {
                tween.setScaleX(1.4f);
                tween.setScaleY(1.4f);
            }

            if (rotate) {
                // Tilt signs follow the new position: positive px turns +50 around Y and positive
                // py turns -50 around X, while zero falls into the else branches.
                if (px > 0) {
                    tween.setRotationY(50);
                } else {
                    tween.setRotationY(-50);
                }

                if (py > 0) {
                    tween.setRotationX(-50);
                } else {
                    tween.setRotationX(50);
                }
            }

            TweenManager.cancel(target);
            TweenManager.start(target, 700, tween);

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
