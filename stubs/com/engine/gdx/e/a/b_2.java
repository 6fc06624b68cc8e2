// Stand-in for the obfuscated Actor of the maker's libGDX fork (scene2d): name, visibility, bounds, origin, scale, rotation and actions; draws nothing.
package com.engine.gdx.e.a;

import com.engine.gdx.utils.aa;

public class b_2 {
    private String name;
    private boolean visible = true;
    private float x;
    private float y;
    private float width;
    private float height;
    private float originX;
    private float originY;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float rotation;
    private final aa<a_2> actions = new aa<>();

    /** Runs the actions; an action that has finished is removed. */
    public void act(float delta) {
        for (int i = 0; i < actions.b; i++) {
            a_2 action = actions.a(i);
            if (action.act(delta) && actions.removeValue(action)) {
                i--;
            }
        }
    }

    /** act */
    public void a(float delta) {
        act(delta);
    }

    /** draw */
    public void a(com.engine.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
    }

    /** setName */
    public void b(String name) {
        this.name = name;
    }

    /** getName */
    public String w() {
        return name;
    }

    /** setVisible */
    public void a(boolean visible) {
        this.visible = visible;
    }

    public void setVisible(boolean visible) {
        a(visible);
    }

    /** isVisible */
    public boolean i() {
        return visible;
    }

    /** setSize */
    public void b(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** setPosition */
    public void a(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** setOrigin */
    public void c(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public void rotateBy(float amount) {
        rotation += amount;
    }

    /** getX */
    public float j() {
        return x;
    }

    /** getY */
    public float k() {
        return y;
    }

    /** getWidth */
    public float l() {
        return width;
    }

    /** getHeight */
    public float m() {
        return height;
    }

    /** getOriginX */
    public float q() {
        return originX;
    }

    /** getOriginY */
    public float r() {
        return originY;
    }

    /** getScaleX */
    public float s() {
        return scaleX;
    }

    /** getScaleY */
    public float t() {
        return scaleY;
    }

    /** getRotation */
    public float u() {
        return rotation;
    }

    /** addAction */
    public void a(a_2 action) {
        action.setActor(this);
        actions.add(action);
    }

    /** clearActions */
    public void e() {
        actions.clear();
    }
}
