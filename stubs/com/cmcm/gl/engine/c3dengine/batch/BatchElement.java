// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): one element of an element batch: its size and transform.
package com.cmcm.gl.engine.c3dengine.batch;

import com.cmcm.gl.engine.c3dengine.animation.target.Animatable;
import com.cmcm.gl.engine.model.Position;

public class BatchElement implements Animatable {

    private final Position position = new Position();
    private final Position rotation = new Position();
    private final Position scale = new Position(1f, 1f, 1f);
    private float alpha = 255f;
    private float width;
    private float height;
    private final ElementBatch batch;

    BatchElement(ElementBatch batch) {
        this.batch = batch;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setPosition(float x, float y, float z) {
        position.set(x, y, z);
    }

    /** Turns the element about the z axis. */
    public void setRotation(float degrees) {
        rotation.z = degrees;
    }

    public void setScaleX(float scaleX) {
        scale.x = scaleX;
    }

    public void setScaleY(float scaleY) {
        scale.y = scaleY;
    }

    @Override
    public Position position() {
        return position;
    }

    @Override
    public Position rotation() {
        return rotation;
    }

    @Override
    public Position scale() {
        return scale;
    }

    @Override
    public float alpha() {
        return alpha;
    }

    @Override
    public void alpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void invalidate() {
        batch.invalidate();
    }
}
