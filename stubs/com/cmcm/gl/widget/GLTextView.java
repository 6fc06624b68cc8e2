// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its text view, a GL view that holds an Android TextView.
package com.cmcm.gl.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cmcm.gl.view.GLView;

public class GLTextView extends GLView {

    private final TextView nativeView;

    public GLTextView(Context context) {
        this(context, null);
    }

    public GLTextView(Context context, AttributeSet attrs) {
        this(context, attrs, new TextView(context, attrs));
    }

    public GLTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, new TextView(context, attrs, defStyleAttr));
    }

    protected GLTextView(Context context, AttributeSet attrs, TextView nativeView) {
        super(context, attrs);
        this.nativeView = Natives.fill(this, nativeView);
    }

    /** The Android TextView that shows this view's text. */
    public TextView getNativeView() {
        return nativeView;
    }

    @Override
    public int getBaseline() {
        int baseline = nativeView.getBaseline();
        return baseline < 0 ? baseline : nativeView.getTop() + baseline;
    }

    public void setText(CharSequence text) {
        nativeView.setText(text);
    }

    public void setText(int resid) {
        nativeView.setText(resid);
    }

    public CharSequence getText() {
        return nativeView.getText();
    }

    public void setTextColor(int color) {
        nativeView.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        nativeView.setTextColor(colors);
    }

    public int getCurrentTextColor() {
        return nativeView.getCurrentTextColor();
    }

    public void setTextSize(float size) {
        nativeView.setTextSize(size);
    }

    public void setTextSize(int unit, float size) {
        nativeView.setTextSize(unit, size);
    }

    public float getTextSize() {
        return nativeView.getTextSize();
    }

    public void setTypeface(Typeface tf) {
        nativeView.setTypeface(tf);
    }

    public void setTypeface(Typeface tf, int style) {
        nativeView.setTypeface(tf, style);
    }

    public Typeface getTypeface() {
        return nativeView.getTypeface();
    }

    public TextPaint getPaint() {
        return nativeView.getPaint();
    }

    public void setGravity(int gravity) {
        nativeView.setGravity(gravity);
    }

    public void setMinWidth(int minPixels) {
        nativeView.setMinWidth(minPixels);
    }

    public void setMaxWidth(int maxPixels) {
        nativeView.setMaxWidth(maxPixels);
    }

    public void setMinHeight(int minPixels) {
        nativeView.setMinHeight(minPixels);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        nativeView.setShadowLayer(radius, dx, dy, color);
    }

    public void setSingleLine() {
        nativeView.setSingleLine();
    }

    public void setSingleLine(boolean singleLine) {
        nativeView.setSingleLine(singleLine);
    }

    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        nativeView.setCompoundDrawables(left, top, right, bottom);
    }

    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        nativeView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setCompoundDrawablePadding(int pad) {
        nativeView.setCompoundDrawablePadding(pad);
    }

    public Drawable[] getCompoundDrawables() {
        return nativeView.getCompoundDrawables();
    }
}
