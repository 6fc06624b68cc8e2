// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its linear layout, laid out by Android's LinearLayout.
package com.cmcm.gl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cmcm.gl.view.GLViewGroup;

public class GLLinearLayout extends GLViewGroup {

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    public static class LayoutParams extends GLViewGroup.MarginLayoutParams {
        public float weight;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height);
            this.weight = weight;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            LinearLayout.LayoutParams read = new LinearLayout.LayoutParams(c, attrs);
            weight = read.weight;
            gravity = read.gravity;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                weight = ((LayoutParams) source).weight;
            }
        }
    }

    private final TwinLayout layout;

    public GLLinearLayout(Context context) {
        this(context, null);
    }

    public GLLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layout = new TwinLayout(new LinearLayout(context, attrs), p -> {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(p.width, p.height);
            if (p instanceof LayoutParams) {
                lp.weight = ((LayoutParams) p).weight;
                lp.gravity = ((LayoutParams) p).gravity;
                TwinLayout.copyMargins((LayoutParams) p, lp);
            }
            return lp;
        });
    }

    private LinearLayout twin() {
        return (LinearLayout) layout.twin;
    }

    public void setOrientation(int orientation) {
        twin().setOrientation(orientation);
        requestLayout();
    }

    public int getOrientation() {
        return twin().getOrientation();
    }

    public void setGravity(int gravity) {
        twin().setGravity(gravity);
        requestLayout();
    }

    public void setWeightSum(float weightSum) {
        twin().setWeightSum(weightSum);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layout.measure(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(layout.twin.getMeasuredWidthAndState(), layout.twin.getMeasuredHeightAndState());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layout.layout(right - left, bottom - top);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return getOrientation() == VERTICAL
                ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
