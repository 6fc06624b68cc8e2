/*
 * Draws a filled circle whose color follows the enabled state, then, unless hidden, a ring in
 * ringColor and a colored arc for value / maxValue. Each setter stores its value and calls
 * invalidate, so onDraw reads all state afresh on the next frame. The color bands reuse
 * GameConfig's vitality limits.
 */
package com.cmcm.game.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.game.R;
import com.cmcm.game.util.GameConfig;

/**
 * A ring around a room button that shows a value against its maximum: green when high, yellow in
 * the middle band and red when low (the bands of GameConfig). The ring can be hidden, and the
 * background shows whether the button is enabled.
 */
public class CircularProgress extends View {
    /**
     * Paint and oval are reused by every onDraw, so drawing allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float ringWidth;
    private int ringColor;
    private int enabledBackground;
    private int disabledBackground;
    private int highColor;
    private int midColor;
    private int lowColor;
    /**
     * This is the default maximum: a value of 50 fills half the ring until setMaxValue is called.
     */
    private float maxValue = 100f;
    private float value;
    private boolean hideRing;

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgress);
        ringWidth = a.getDimension(R.styleable.CircularProgress_ringWidth, 4f);
        ringColor = a.getColor(R.styleable.CircularProgress_ringColor, Color.LTGRAY);
        enabledBackground = a.getColor(R.styleable.CircularProgress_enbaleBGColor, Color.WHITE);
        disabledBackground = a.getColor(R.styleable.CircularProgress_disableBGColor, Color.GRAY);
        highColor = a.getColor(R.styleable.CircularProgress_highProgressColor, Color.rgb(0x4c, 0xaf, 0x50));
        midColor = a.getColor(R.styleable.CircularProgress_midProgressColor, Color.rgb(0xff, 0xc1, 0x07));
        lowColor = a.getColor(R.styleable.CircularProgress_lowProgressColor, Color.rgb(0xf4, 0x43, 0x36));
        a.recycle();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setHideRing(boolean hideRing) {
        this.hideRing = hideRing;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws so the background switches color.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringWidth / 2f;
        // Insetting by half the ring width keeps the stroke inside the view: ringWidth 4 in a 100
        // by 100 view gives an oval from 2 to 98.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isEnabled() ? enabledBackground : disabledBackground);
        canvas.drawOval(oval, paint);
        // A hidden ring still shows the background.
        if (hideRing) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(ringColor);
        canvas.drawOval(oval, paint);
        // The ratio is clamped to 0..1. A maxValue of 0 or less draws an empty arc instead of
        // dividing by zero.
        float ratio = maxValue > 0 ? Math.max(0f, Math.min(1f, value / maxValue)) : 0f;
        // With low limit 0.2 and range 0.3, the arc is red below 0.2, yellow from 0.2 up to 0.5,
        // and green at 0.5 and above.
        if (ratio < GameConfig.getVitalityLowLimit()) {
            paint.setColor(lowColor);
        } else if (ratio < GameConfig.getVitalityLowLimit() + GameConfig.getVitalityRange()) {
            paint.setColor(midColor);
        } else {
            paint.setColor(highColor);
        }
        // The arc starts at the top (-90 degrees) and sweeps clockwise; a ratio of 0.25 covers a
        // quarter of the ring.
        canvas.drawArc(oval, -90f, 360f * ratio, false, paint);
    }
}
