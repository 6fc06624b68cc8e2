// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): one quad of a tween group: its place, size, texture region and listener.
package com.cmcm.gl.engine.c3dengine.scene;

import com.cmcm.gl.engine.c3dengine.animation.target.Animatable;
import com.cmcm.gl.engine.c3dengine.event.GestureListener;
import com.cmcm.gl.engine.model.Position;

public class TweenTarget implements Animatable {

    public final Position position = new Position();
    public final Position rotation = new Position();
    public final Position scale = new Position(1f, 1f, 1f);
    public float alpha = 255f;
    /** Texture region (u0, v0, u1, v1) and size. */
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float width;
    public float height;
    private GestureListener listener;
    private final TweenGroup group;

    TweenTarget(TweenGroup group) {
        this.group = group;
    }

    public void setBounds(float left, float top, float right, float bottom, float width, float height) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }

    /** Sets the region from a pixel rectangle of the group's texture (left, top, width, height) and the size. */
    public void setRegion(float x, float y, float w, float h, float width, float height) {
        setBounds(x, y, x + w, y + h, width, height);
    }

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    public GestureListener getListener() {
        return listener;
    }

    /** Takes the changed values into the group's mesh. */
    public void update() {
        group.invalidate();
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
        group.invalidate();
    }
}
