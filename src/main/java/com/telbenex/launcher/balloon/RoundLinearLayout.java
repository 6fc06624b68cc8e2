package com.telbenex.launcher.balloon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cmcm.launcher.utils.DisplayUtils;

/**
 * A LinearLayout whose children are clipped to rounded corners (the game centre's cards).
 */
public class RoundLinearLayout extends LinearLayout {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DisplayUtils.toPixelsInt(context, 6);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
