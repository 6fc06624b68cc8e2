/*
 * A custom View that draws a 300-degree arc rotated by an angle, with a centred percentage text.
 * Callers animate it by calling setAngle repeatedly and setScale. refreshAvailableMemPercent sets
 * the number and gives ring and text one colour. Every setter except setScale asks for a redraw.
 */
package com.alterel.boost.onetap.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The boost shortcut's icon during a one-tap clean: a ring that spins, with the memory in use
 * (percent) in its middle, coloured by how full the memory is.
 */
public class OnetapIconView extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mPercent;
    private float mAngle;
    private float mScale = 1f;

    public OnetapIconView(Context context) {
        this(context, null);
    }

    public OnetapIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and text size are given in dp and turned into pixels with the screen
        // density, e.g. 4 dp is 12 px at density 3.
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setColor(0xFFFFFFFF);
    }

    public void refreshAvailableMemPercent(int percent, int color) {
        mPercent = percent;
        mRingPaint.setColor(color);
        // The text takes the ring's colour; setTextColor can change it afterwards, until the next
        // refresh.
        mTextPaint.setColor(color);
        invalidate();
    }

    public int getPercent() {
        return mPercent;
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Rotation of the ring, in degrees.
     */
    public void setAngle(float angle) {
        mAngle = angle;
        invalidate();
    }

    /**
     * Size against the shortcut's icon, 0 (hidden) to 1.
     */
    public void setScale(float scale) {
        mScale = scale;
        // The view's own scale properties do the resizing around its pivot, with no redraw call;
        // mScale only records the value.
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mRingPaint.getStrokeWidth();
        // The arc's box is inset by one stroke width on each side so the thick ring stays inside
        // the view's edges.
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.save();
        // Only the arc is rotated; save and restore keep the text upright.
        canvas.rotate(mAngle, getWidth() / 2f, getHeight() / 2f);
        // A 300-degree arc leaves a 60-degree gap, which is what lets the rotation be seen.
        canvas.drawArc(mRect, 0, 300, false, mRingPaint);
        canvas.restore();
        // Baseline that centres the text vertically, with ascent negative: ascent -13 and descent
        // 3 on a 100-high view give y = 50 - (-10)/2 = 55.
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mPercent + "%", getWidth() / 2f, y, mTextPaint);
    }
}
