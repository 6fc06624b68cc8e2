/*
 * Draws a nine-blade fan as one element batch and runs a timed show, spin, slow-down and collapse
 * sequence on the C3d engine. startAnimation scales the blades in and posts spin at 500 ms and
 * stopSpin at 2000 ms. onDrawStart runs each frame: it speeds the rotation up while spinning, then
 * slows it after stopSpin until it calls collapse. collapse scales the blades out and, when the
 * last one finishes, hides the fan and notifies the optional FanListener.
 */
package com.telbenex.launcher.customitem.boost;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.C3dEngine;
import com.cmcm.gl.engine.c3dengine.batch.BatchElement;
import com.cmcm.gl.engine.c3dengine.batch.ElementBatch;
import com.cmcm.gl.engine.c3dengine.tween.ObjectTween;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;
import com.cmcm.gl.engine.c3dengine.util.Units;
import com.cmcm.gl.engine.texture.ResourceTexture;
import com.telbenex.launcher.R;

public class BoosterFanView extends ElementBatch {
    private final static float ELEMENT_SIZE = Units
            .dpToPx(42);
    private final static float ELEMENT_LENGTH = Units
            .dpToPx(68);
    /**
     * Each blade is placed half its length plus 8 dp from the centre.
     */
    private final static float ELEMENT_OFFSET = ELEMENT_LENGTH / 2f + Units
            .dpToPx(8);
    private boolean spinning = false;
    private boolean decelerating = false;
    /**
     * Degrees added to the z rotation each frame. It grows toward 27 while spinning and falls
     * after stopSpin.
     */
    private float speed = 0;
    private FanListener callback;

    public BoosterFanView() {
        super(9);
        // Nine blades 40 degrees apart cover the full 360. Each starts at zero scale, so the fan
        // stays invisible until startAnimation grows it.
        for (int i = 0; i < 9; i++) {
            BatchElement element = getElement(i);
            element.setWidth(ELEMENT_SIZE);
            element.setHeight(ELEMENT_LENGTH);
            element.setPosition(0, ELEMENT_OFFSET, 0);
            element.setScaleX(0);
            element.setScaleY(0);
            element.setRotation(40 * i);
        }
        texture(new ResourceTexture(GLEngine.getInstance().getContext(),
                R.drawable.booster_fan_element));
        visible(false);
    }

    /**
     * The empty default methods let callers override only the events they need.
     */
    public static class FanListener {
        public void onHide() {

        }

        public void onSpin() {

        }

        public void onCollapse() {

        }
    };

    public void setCallback(FanListener callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        visible(true);
        rotation().z = 0;
        for (int i = 0; i < 9; i++) {
            final BatchElement element = getElement(i);
            ObjectTween tween = new ObjectTween();
            tween.setScaleX(1);
            tween.setScaleY(1);
            // Staggered by 70 ms per blade, so the last blade starts growing at 560 ms and
            // finishes at 810 ms, after the spin posted at 500 ms has begun.
            tween.setDelay(70 * i);
            TweenManager.start(element, 250, tween);
        }
        Runnable spinTask = new Runnable() {
            @Override
            public void run() {
                spin();
            }
        };
        GLEngine.getInstance().getC3dEngine();
        C3dEngine.getInstance().postDelayed(
                spinTask, 500);
        Runnable stopTask = new Runnable() {
            @Override
            public void run() {
                stopSpin();
            }
        };
        GLEngine.getInstance().getC3dEngine();
        C3dEngine.getInstance().postDelayed(
                stopTask, 2000);
    }

    public void hideFan() {
        if (callback != null) {
            callback.onHide();
        }
        visible(false);
    }

    public void collapse() {
        for (int i = 0; i < 9; i++) {
            final BatchElement element = getElement(i);
            ObjectTween tween;
            // Only the last blade carries the completion hook. Its delay is the longest (560 ms
            // plus 200 ms) and all blades share the same duration, so hide and onCollapse run
            // once, after every blade has shrunk.
            if (i == 8) {
                tween = new ObjectTween() {
                    @Override
                    public void onComplete() {
                        hideFan();
                        if (callback != null) {
                            callback.onCollapse();
                        }
                    }
                };
            } else {
                tween = new ObjectTween();
            }
            tween.setScaleX(0);
            tween.setScaleY(0);
            tween.setDelay(70 * i);
            TweenManager.start(element, 200, tween);
        }
    }

    public void spin() {
        spinning = true;
        // decelerating marks that a collapse is still owed. Either onDrawStart or the 4000 ms
        // fallback performs it, and whichever clears the flag first stops the other.
        decelerating = true;
        Runnable callbackTask = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSpin();
                }
            }
        };
        GLEngine.getInstance().getC3dEngine();
        C3dEngine.getInstance().postDelayed(
                callbackTask, 500);
        Runnable collapseTask = new Runnable() {
            @Override
            public void run() {
                if (decelerating) {
                    speed = 0;
                    decelerating = false;
                    collapse();
                }
            }
        };
        GLEngine.getInstance().getC3dEngine();
        C3dEngine.getInstance().postDelayed(
                collapseTask, 4000);
    }

    public void stopSpin() {
        spinning = false;
    }

    @Override
    public void onDrawStart() {
        invalidate();
        if (spinning && decelerating) {
            rotation().z += speed;
            if (speed < 27) {
                speed += 0.25f;
            }
        } else if (decelerating) {
            speed -= 0.3f;
            if (speed < 0.1) {
                speed = 0;
                decelerating = false;
                collapse();
            }
            rotation().z += speed;
        }
    }
}
