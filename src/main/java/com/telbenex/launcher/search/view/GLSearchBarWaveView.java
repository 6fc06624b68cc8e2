/*
 * Shows how far a load has gone by filling a translucent rectangle from the left edge across the
 * view. startWave resets progress to 0 and shows the view, setProgress moves the edge, and
 * stopWave hides it. onDraw paints only while waving, so progress set before startWave is
 * overwritten by that reset.
 */
package com.telbenex.launcher.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;

/**
 * A wave running along the search bar while the search engines load: its progress (0..1) is how far
 * the wave has gone.
 */
public class GLSearchBarWaveView extends GLView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GLSearchBar searchBar;
    private float progress;
    private boolean waving;

    public GLSearchBarWaveView(Context context) {
        this(context, null);
    }

    public GLSearchBarWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x5581D4FA);
        setWillNotDraw(false);
    }

    public void setSearchBar(GLSearchBar bar) {
        searchBar = bar;
    }

    public GLSearchBar getSearchBar() {
        return searchBar;
    }

    public void startWave() {
        waving = true;
        progress = 0;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void setProgress(float value) {
        // Clamped to the 0..1 range, so 1.4 draws the full width and -0.2 draws nothing.
        progress = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    public void stopWave() {
        // Progress is kept here, but the next startWave sets it back to 0.
        waving = false;
        setVisibility(GONE);
    }

    public boolean isWaving() {
        return waving;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waving) {
            // For a view 400 px wide at progress 0.25, the fill runs from x 0 to 100.
            canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
        }
    }
}
