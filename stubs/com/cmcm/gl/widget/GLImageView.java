// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its image view, a GL view that holds an Android ImageView.
package com.cmcm.gl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cmcm.gl.view.GLView;

public class GLImageView extends GLView {

    private final ImageView nativeView;
    private boolean freeLayoutEnabled;

    public GLImageView(Context context) {
        this(context, null);
    }

    public GLImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        nativeView = Natives.fill(this, new ImageView(context, attrs));
    }

    /** The Android ImageView that shows this view's image. */
    public ImageView getNativeView() {
        return nativeView;
    }

    public void setImageDrawable(Drawable drawable) {
        nativeView.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bm) {
        nativeView.setImageBitmap(bm);
    }

    public void setImageResource(int resId) {
        nativeView.setImageResource(resId);
    }

    public Drawable getDrawable() {
        return nativeView.getDrawable();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        nativeView.setScaleType(scaleType);
    }

    public void setColorFilter(int color, PorterDuff.Mode mode) {
        nativeView.setColorFilter(color, mode);
    }

    public void clearColorFilter() {
        nativeView.clearColorFilter();
    }

    /** The engine's free layout lets the image be placed off its view's bounds; kept, Android lays it out alike. */
    public void setFreeLayoutEnabled(boolean enabled) {
        freeLayoutEnabled = enabled;
    }

    public boolean isFreeLayoutEnabled() {
        return freeLayoutEnabled;
    }
}
