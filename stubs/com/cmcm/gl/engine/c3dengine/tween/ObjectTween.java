// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a tween: the end values it moves an object to, its timing and callbacks.
package com.cmcm.gl.engine.c3dengine.tween;

/** Values left unset (NaN) are not moved. */
public class ObjectTween {

    float x = Float.NaN;
    float y = Float.NaN;
    float z = Float.NaN;
    float rotationX = Float.NaN;
    float rotationY = Float.NaN;
    float rotationZ = Float.NaN;
    float scaleX = Float.NaN;
    float scaleY = Float.NaN;
    float scaleZ = Float.NaN;
    float alpha = Float.NaN;
    int delay;
    float speed = 1f;
    float startValue;
    TweenInterpolator interpolator = TweenInterpolator.DEFAULT;
    private Runnable completeCallback;
    private Runnable cancelCallback;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public void setRotationX(float rotationX) {
        this.rotationX = rotationX;
    }

    public void setRotationY(float rotationY) {
        this.rotationY = rotationY;
    }

    public void setRotationZ(float rotationZ) {
        this.rotationZ = rotationZ;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScaleZ(float scaleZ) {
        this.scaleZ = scaleZ;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /** Plays the tween this many times as fast. */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** The progress (0-1) the tween starts from. */
    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setInterpolator(TweenInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setCompleteCallback(Runnable callback) {
        completeCallback = callback;
    }

    public void setCancelCallback(Runnable callback) {
        cancelCallback = callback;
    }

    /** Each step, with the eased progress (0-1). */
    public void onUpdate(float percent) {
    }

    /** When the tween has reached its end values. */
    public void onComplete() {
    }

    /** After the tween has ended, reached or cancelled. */
    public void onEnd() {
    }

    void complete() {
        onComplete();
        if (completeCallback != null) {
            completeCallback.run();
        }
        onEnd();
    }

    void cancel() {
        if (cancelCallback != null) {
            cancelCallback.run();
        }
        onEnd();
    }
}
