/*
 * Square image view that clips what it draws to a rounded rectangle. onMeasure makes the height
 * equal to the width's spec size. onLayout stores the laid-out width and height, and draw builds
 * the clip path from those stored sizes before normal drawing runs. Before the first layout both
 * sizes are 0, so nothing is clipped.
 */
package com.welrovan.dialer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welrovan.dialer.util.DisplayUtils;

/**
 * 圆角handler
 */

public class DialerThemeItemImageView extends ImageView {

    /**
     * Both radii start as 5dp converted to pixels.
     */
    private int cornerRadiusX = DisplayUtils.dipToPx(5.0F);
    private int cornerRadiusY = DisplayUtils.dipToPx(5.0F);

    private int viewWidth,viewHeight;

    public DialerThemeItemImageView(Context context) {
        super(context);
    }

    public DialerThemeItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void draw(Canvas canvas) {
        // Clipping is skipped unless the view is wider and taller than the radii; before the first
        // layout (both sizes 0) the image draws unclipped.
        if (viewWidth > cornerRadiusX && viewHeight > cornerRadiusY) {
            Path path = new Path();
            path.moveTo(this.cornerRadiusX, 0.0F);
            path.lineTo(this.viewWidth - this.cornerRadiusX, 0.0F);
            // Each corner uses the view's actual corner as the control point, so corners are
            // quadratic curves that span the radius on each axis.
            path.quadTo(this.viewWidth, 0.0F, this.viewWidth, this.cornerRadiusY);
            path.lineTo(this.viewWidth, this.viewHeight - this.cornerRadiusY);
            path.quadTo(this.viewWidth, this.viewHeight, this.viewWidth - this.cornerRadiusX, this.viewHeight);
            path.lineTo(this.cornerRadiusX, this.viewHeight);
            path.quadTo(0.0F, this.viewHeight, 0.0F, this.viewHeight - this.cornerRadiusY);
            path.lineTo(0.0F, this.cornerRadiusY);
            path.quadTo(0.0F, 0.0F, this.cornerRadiusX, 0.0F);
            canvas.clipPath(path);
        }
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    /**
     * 强制将图片显示为1:1显示，不管drawable里的大小是啥了
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width spec size is used for both sides: a 300px width spec gives 300x300, whatever
        // the height spec or drawable size.
        int expand = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(expand, expand);
    }
}
