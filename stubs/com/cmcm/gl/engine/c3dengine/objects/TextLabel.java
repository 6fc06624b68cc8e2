// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a 3-D object that shows a text (kept with its colour and size).
package com.cmcm.gl.engine.c3dengine.objects;

import com.cmcm.gl.engine.c3dengine.primitive.Object3D;

public class TextLabel extends Object3D {
    private String text;
    private int textColor;
    private float textSize;

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
