package com.welrovan.dialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The touch feedback of the permission guide: a highlight over the toggle row and a ripple
 * circle growing from its centre as the fraction goes from 0 to 1.
 */
public class RippleView extends View {
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean highlightEnabled;
    private boolean rippleEnabled;
    private float fraction;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightPaint.setColor(0xFF000000);
        highlightPaint.setAlpha(0);
        ripplePaint.setColor(0x33000000);
    }

    /**
     * Alpha (0-255) of the highlight.
     */
    public void setHlAlpha(int alpha) {
        highlightPaint.setAlpha(alpha);
        invalidate();
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
        invalidate();
    }

    public void setRippleEnabled(boolean enabled) {
        rippleEnabled = enabled;
        invalidate();
    }

    /**
     * How far the ripple has grown, 0 to 1.
     */
    public void setFraction(float fraction) {
        this.fraction = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlightEnabled) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
        }
        if (rippleEnabled && fraction > 0f) {
            float radius = Math.max(getWidth(), getHeight()) / 2f * fraction;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ripplePaint);
        }
    }
}
