// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a texture of a text: its paint, text and box settings (the text is drawn by its users on their canvas).
package com.cmcm.gl.engine.c3dengine.text;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.cmcm.gl.engine.texture.BitmapTexture;

public class TextTexture extends BitmapTexture {

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    protected String text;
    protected int width;
    protected int height;
    protected int maxWidth;
    protected int fudge;
    protected int border;
    protected boolean autoHeight = true;
    protected boolean centerHorizontal;
    protected boolean centerVertical;
    protected int textOffsetX;
    protected int textOffsetY;
    protected boolean hasBackground;
    protected int backgroundColor;
    protected float cornerRadius;

    public TextPaint getPaint() {
        return paint;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
    }

    public void setCenterHorizontal(boolean center) {
        centerHorizontal = center;
    }

    public void setCenterVertical(boolean center) {
        centerVertical = center;
    }
}
